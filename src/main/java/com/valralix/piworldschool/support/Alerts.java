/*
 * Shows user-facing messages on Values.activity and decides whether an HTTP response counts as a
 * success. Every dialog builder is posted with runOnUiThread, so those methods can be called from
 * a background thread after a request. createToast is not posted and must run on the UI thread.
 * isSuccess checks for null data first, then for server error JSON, then the status code, and
 * shows at most one dialog per call.
 */
package com.valralix.piworldschool.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.web.HttpCodes;

public class Alerts {
    /**
     * Index of the item last chosen in getListDialog; it starts at -1 and is never reset here, so
     * an old value remains after a later list is shown.
     */
    public static int listIndex = -1;

    public static void createDialog(final String message) {
        Values.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Values.activity);
                builder.setIcon(R.drawable.ic_app_trans);
                builder.setTitle(R.string.app_name);
                builder.setMessage(message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    public static void createDialog(final String title, final String message) {
        Values.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Values.activity);
                builder.setIcon(R.drawable.ic_app_trans);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    public static void createDialog(final int resourceTitle, final String message) {
        Values.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Values.activity);
                builder.setIcon(R.drawable.ic_app_trans);
                builder.setTitle(resourceTitle);
                builder.setMessage(message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * When flag is true, OK opens nextClass instead of cancelling; the button still dismisses the
     * dialog, as AlertDialog buttons do by default.
     */
    public static void createDialog(final String title, final String message, final boolean flag,
                                    final Class<?> nextClass) {
        Values.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Values.activity);
                builder.setIcon(R.drawable.ic_app_trans);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (flag)
                            Functions.setNextActivity(Values.activity, nextClass);
                        else
                            dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    public static void createDialog(final int resourceTitle, final String message, final boolean flag,
                                    final Class<?> nextClass) {
        Values.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Values.activity);
                builder.setIcon(R.drawable.ic_app_trans);
                builder.setTitle(resourceTitle);
                builder.setMessage(message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (flag)
                            Functions.setNextActivity(Values.activity, nextClass);
                        else
                            dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Returns at once, before the user picks. The choice arrives later in listIndex, and because
     * the dialog cannot be cancelled, the user must pick an item to close it.
     */
    public static void getListDialog(final String title, final String[] array) {
        Values.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Values.activity);
                builder.setCancelable(false);
                builder.setTitle(title).setItems(array,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Alerts.listIndex = which;
                            }
                        });
                builder.show();
            }
        });
    }

    public static void createToast(final String message, final int length) {
        // 0 gives a short toast; any other value, including a negative one, gives a long one.
        if (length == 0)
            Toast.makeText(Values.activity, message, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(Values.activity, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isSuccess(int responseCode, String responseData) {
        // Success needs a 200 or 201 code and a body that is neither null nor error JSON; for
        // example, 200 with a body holding a Message field shows that message and returns false.
        // Any other code returns false, showing the body's error if there is one and otherwise the
        // text HttpCodes gives for the code.
        if (responseCode == 200 || responseCode == 201) {
            if (isNullResponse(responseData))
                return false;
            else if (isErrorMessage(responseData))
                return false;
            else
                return true;
        } else if (isNullResponse(responseData))
            return false;
        else if (isErrorMessage(responseData))
            return false;
        else {
            createDialog(HttpCodes.getErrorMessage(responseCode));
            return false;
        }
    }

    public static boolean isErrorMessage(String data) {
        // Any non-empty Message field counts as an error whatever the status code; without one, an
        // error field shows its error_description instead.
        if (!JSON.getSingleItem(data, "Message").isEmpty()) {
            String erMessage = JSON.getSingleItem(data, "Message");
            if (data.contains("ModelState")) {
                // Show the validation messages from the first ModelState array, one per line
                String modelState = JSON.getSingleItem(data, "ModelState");
                // For ModelState {"m.Email":["Email is required","Email invalid"]} the slice is
                // "Email is required","Email invalid"; commas become line breaks and quotes become
                // spaces, giving two lines after the trim. A comma inside a single message also
                // splits it.
                modelState = modelState.substring(modelState.indexOf("[") + 1, modelState.indexOf("]"));
                erMessage = modelState.replace(',', '\n');
                erMessage = erMessage.replace('\"', ' ').trim();
            }
            createDialog(erMessage);
            return true;
        } else if (!JSON.getSingleItem(data, "error").isEmpty()) {
            createDialog(JSON.getSingleItem(data, "error_description"));
            return true;
        } else
            return false;
    }

    public static boolean isNullResponse(String data) {
        // A null body shows Domain.message, the connection-failure text, and counts as a failure.
        if (data == null) {
            createDialog(Domain.message);
            return true;
        } else
            return false;
    }
}
