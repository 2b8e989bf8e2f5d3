/*
 * Turns an integer HTTP status into a readable message. getErrorMessage first looks for an exact
 * code in errorCodes. If none is found, it falls back to a class name chosen by the hundreds range
 * from responseGroups. Anything outside 100 to 599 gets a generic retry message. Both tables are
 * private, static and only read, so the lookup keeps no state between calls.
 */
package com.valralix.piworldschool.web;

// Return Message Errors
public class HttpCodes {

	/**
	 * Row index is the hundreds digit minus one (1xx is row 0, 5xx is row 4); getErrorMessage
	 * reads only the name column.
	 */
	private static String responseGroups[][] = {
		{"1xx"	,	"Informational"		,	"3" },
		{"2xx"	,	"Success"			,	"10"},
		{"3xx"	,	"Redirection"		,	"9" },
		{"4xx"	,	"Client Error"		,	"41"},
		{"5xx"	,	"Server Error"		,	"16"}
	};

	/**
	 * Codes are kept as strings, so lookups compare against the decimal text of the status; each
	 * code appears once, so the first match is the only match.
	 */
	private static String errorCodes[][]=
		{
		{"100",		"Continue"				,	""},
		{"101",		"Switching Protocols"	,	""},
		{"102",		"Processing"			,	""},
		{"200",		"OK"					,	""},
		{"201",		"Created"				,	""},
		{"202",		"Accepted"				,	""},
		{"203",		"Non-Authoritative Information"	,	""},
		{"204",		"No Content"			,	""},
		{"205",		"Reset Content"			,	""},
		{"206",		"Partial Content"		,	""},
		{"207",		"Multi-Status"			,	""},
		{"208",		"Already Reported"		,	""},
		{"226",		"IM Used"				,	""},
		{"300",		"Multiple Choices"		,	""},
		{"301",		"Moved Permanently"		,	""},
		{"302",		"Found"					,	""},
		{"303",		"See Other"				,	""},
		{"304",		"Not Modified"			,	""},
		{"305",		"Use Proxy"				,	""},
		{"306",		"Switch Proxy"			,	""},
		{"307",		"Temporary Redirect"	,	""},
		{"308",		"Permanent Redirect"	,	""},
		{"400",		"Bad Request"			,	""},
		{"401",		"Unauthorized "			,	""},
		{"402",		"Payment Required"		,	""},
		{"403",		"Forbidden"				,	""},
		{"404",		"Not Found"				,	""},
		{"405",		"Method Not Allowed"	,	""},
		{"406",		"Not Acceptable"		,	""},
		{"407",		"Proxy Authentication Required"	,	""},
		{"408",		"Request Timeout"		,	""},
		{"409",		"Conflict"				,	""},
		{"410",		"Gone"					,	""},
		{"411",		"Length Required"		,	""},
		{"412",		"Precondition Failed"	,	""},
		{"413",		"Payload Too Large"		,	""},
		{"414",		"URI Too Long"			,	""},
		{"415",		"Unsupported Media Type",	""},
		{"416",		"Range Not Satisfiable"	,	""},
		{"417",		"Expectation Failed"	,	""},
		{"418",		"I'm a teapot"			,	""},
		{"419",		"Authentication Timeout",	""},
		{"420",		"Method Failure"		,	""},
		{"421",		"Misdirected Request"	,	""},
		{"422",		"Unprocessable Entity"	,	""},
		{"423",		"Locked"				,	""},
		{"424",		"Failed Dependency"		,	""},
		{"426",		"Upgrade Required"		,	""},
		{"428",		"Precondition Required"	,	""},
		{"429",		"Too Many Requests"		,	""},
		{"431",		"Request Header Fields Too Large"	,	""},
		{"440",		"Login Timeout"			,	""},
		{"444",		"No Response"			,	""},
		{"449",		"Retry With"			,	""},
		{"450",		"Blocked by Windows Parental Controls"	,	""},
		{"451",		"Unavailable For Legal Reasons"	,	""},
		{"494",		"Request Header Too Large"	,	""},
		{"495",		"Cert Error"			,	""},
		{"496",		"No Cert"				,	""},
		{"497",		"HTTP to HTTPS"			,	""},
		{"498",		"Token expired/invalid"	,	""},
		{"499",		"Token required"		,	""},
		{"500",		"Internal Server Error"	,	""},
		{"501",		"Not Implemented"		,	""},
		{"502",		"Bad Gateway"			,	""},
		{"503",		"Service Unavailable"	,	""},
		{"504",		"Gateway Timeout"		,	""},
		{"505",		"HTTP Version Not Supported"	,	""},
		{"506",		"Variant Also Negotiates",	""},
		{"507",		"Insufficient Storage"	,	""},
		{"508",		"Loop Detected"			,	""},
		{"509",		"Bandwidth Limit Exceeded"	,	""},
		{"510",		"Not Extended"			,	""},
		{"511",		"Network Authentication Required"	,	""},
		{"520",		"Unknown Error"			,	""},
		{"522",		"Origin Connection Time-out"	,	""},
		{"598",		"Network read timeout error",	""},
		{"599",		"Network connect timeout error"	,	""}
		};

	/**
	 * Example: 404 matches a row and returns "Not Found". 425 has no row, so it falls to the 4xx
	 * range and returns "Client Error". 0, 600 or any negative value gets the generic message.
	 */
	public static String getErrorMessage(int code){

		// Negative input becomes text such as "-1", which never matches a table row.
		String codeS = code + "";
		// Specific Error Messages First
		for (int i=0; i<HttpCodes.errorCodes.length;i++){
			// Linear scan over the table, stopping at the first exact string match.
			if (codeS.equals(errorCodes[i][0])){
				return errorCodes[i][1];
			}
		}
		// Groups of Error codes
		if (code>99&&code<=199)		{	return responseGroups[0][1];	} // 1xx
		else if (code>199&&code<=299)	{	return responseGroups[1][1];	} // 2xx
		else if (code>299&&code<=399)	{	return responseGroups[2][1];	} // 3xx
		else if (code>399&&code<=499)	{	return responseGroups[3][1];	} // 4xx
		else if (code>499&&code<=599)	{	return responseGroups[4][1];	} // 5xx
		else return "Unable to process your request, please try later.";
	}
}
