/*
 * Shows the Google Play services error dialog for a status code passed in the fragment arguments.
 * It finishes the host activity when that dialog is dismissed without having been cancelled. Both
 * the Play services cancel listener and this fragment's onCancel set the cancelled flag, which
 * onDismiss checks.
 */
package at.valtetia.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class ErrorDialogFragment extends DialogFragment {
    private boolean cancelled = false;

    public static ErrorDialogFragment newInstance(int statusCode) {
        Bundle args = new Bundle();
        // Kept in the arguments so the code survives re-creation of the fragment and is read back
        // in onCreateDialog.
        args.putInt("status", statusCode);
        ErrorDialogFragment frag = new ErrorDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return GooglePlayServicesUtil.getErrorDialog(getArguments().getInt("status"), getActivity(), 0,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
        super.onCancel(dialog);
        this.getDialog().dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && cancelled == false) {
            getActivity().finish();
        }
    }
}
