/*
 * Holds the server base address, the endpoint URLs built from it and fixed message texts. Every
 * page constant except pagePTM is prefixed with domain alone. Pointing the app at another server
 * therefore means changing domain, because no page here is built from the other base constants.
 */
package com.valralix.piworldschool.support;

import com.valralix.piworldschool.shared.Shared;

public class Domain {
    public static final String domain = "https://services.campuslink.example/";
    public static final String domainDev01 = "https://dev01.campuslink.example/";
    public static final String domainDev02 = "https://dev02.campuslink.example/";
    public static final String domainProduction = "https://services.campuslink.example/";
    public static final String domainDev03 = "https://dev03.campuslink.example:8085/";

    public static final String pageAuth = domain + "SchoolLineService/token";
    public static final String pageImages = domain + "SchoolLineService/api/Image/GetGalleryImages";
    public static final String pageMenus = domain + "SchoolLineService/api/Menus/GetSchoolMenus";
    public static final String pageEForms = domain + "SchoolLineService/GetSchoolEForms";
    public static final String pageAllSchools = domain + "SchoolLineService/api/School/GetAllSchools";
    public static final String pageAllRoles = domain + "SchoolLineService/api/Role/GetAllRoles";
    public static final String pageAllClass = domain + "SchoolLineService/api/Classes/GetAllClasses";
    public static final String pageSection = domain + "SchoolLineService/api/Section/GetAllSections";
    public static final String pageDocument = domain + "SchoolLineService/api/document/GetMenuDocuments";

    public static final String pageDeviceReg = domain + "SchoolLineService/api/UserDevice/Add";
    public static final String pageRegistration = domain + "SchoolLineService/api/Account/RegisterParent";
    /**
     * Ends with a query parameter name and '=', so the caller appends the value, such as the email
     * address; the user, school and parent id pages below work the same way.
     */
    public static final String pageForgot = domain + "SchoolLineService/api/Account/ResetPasswordMail?EmailAddress=";
    public static final String pageuserdetails = domain + "SchoolLineService/api/Account/GetUserInfo?userId=";
    public static final String pageuserschooldetails = domain + "SchoolLineService/api/School/GetSchool?schoolId=";
    public static final String pagestudentschooldetails = domain + "SchoolLineService/api/SchoolStudent/GetStudentsByParentId?parentUserId=";
    public static final String pageSchoolSettings = domain + "SchoolLineService/api/User/GetInitialDetails/";
    /**
     * Computed once, when Domain is first loaded, from the stored web domain: Values.activity must
     * already be set at that point, and a later change to webDomain is not picked up.
     */
    public static final String pagePTM = Shared.getString(Shared.webDomain) + "wv_PTM.html";

    public static final String pageVacation = domain + "SchoolLineService/api/Planner/School/GetSchoolPlanners";
    public static final String pageVehicle = domain + "SchoolLineService/api/VehicleRoute/GetSchoolRoutes";
    public static final String pageRoute = domain + "SchoolLineService/api/VehicleTrack/GetRouteTrip";
    public static final String pageTrip = domain + "SchoolLineService/api/VehicleTrack/GetLocation";
    public static final String pageGalleries = domain + "SchoolLineService/api/Gallery/GetMenuGallaries";

    /**
     * Shown by Alerts.isNullResponse when a response body is null; error below carries the same
     * text.
     */
    public static final String message = "Unable to process your request, please check your internet connection.";
    /**
     * Not final, so code can replace the help address at run time.
     */
    public static String help = "http://www.campuslink.example/help.html";

    public static final String error = "Unable to process your request, please check your internet connection.";
}
