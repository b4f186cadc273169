/*
 * Hosts an already-built Dialog inside a DialogFragment so the fragment manager controls when it
 * is shown and restored. newInstance strips the dialog's own cancel and dismiss listeners, stores
 * the dialog and keeps an optional cancel listener. onCreateDialog hands back that same dialog,
 * and onCancel forwards cancel events to the stored listener.
 */
package androidx.core.legacy;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class DialogWrapperFragment extends DialogFragment {
   private Dialog dialog = null;
   private DialogInterface.OnCancelListener cancelListener = null;

   public static DialogWrapperFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
      DialogWrapperFragment fragment = new DialogWrapperFragment();
      Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
      // The dialog's earlier cancel and dismiss listeners are dropped, so a cancel reaches the
      // caller only through the listener given here.
      checkedDialog.setOnCancelListener(null);
      checkedDialog.setOnDismissListener(null);
      fragment.dialog = checkedDialog;
      if (listener != null) {
         fragment.cancelListener = listener;
      }

      return fragment;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {
      DialogInterface.OnCancelListener listener = this.cancelListener;
      if (listener != null) {
         listener.onCancel(dialogInterface);
      }

   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // A fragment built without newInstance has no dialog, so it turns off dialog display instead
      // of trying to show a null one.
      if (this.dialog == null) {
         this.setShowsDialog(false);
      }

      return this.dialog;
   }

   @Override
   public void show(FragmentManager manager, String tag) {
      super.show(manager, tag);
   }
}
