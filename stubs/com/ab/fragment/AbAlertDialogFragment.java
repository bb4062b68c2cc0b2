// Stand-in for the AndBase library's AbAlertDialogFragment (com.ab.fragment); only its listener
// interface is used by this app (see com.ab.util.AbDialogUtil.showAlertDialog).
package com.ab.fragment;

public class AbAlertDialogFragment {

    /** Buttons of the confirm dialog. */
    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
