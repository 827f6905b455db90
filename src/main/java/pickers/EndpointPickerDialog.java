package pickers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.endpoint.NodeSettings;

import io.society.R;

import java.util.List;

/**
 * Lists endpoints by label so the user can pick some (a list of check boxes) or one (a plain list,
 * closed by the pick). Each pick and un-pick is told to the listener at once. The dialog is closed
 * when the owner that opened it is destroyed.
 */
public final class EndpointPickerDialog {
    private EndpointPickerDialog() {
    }

    /** Told of each endpoint the user picks or un-picks. */
    public interface Listener {
        void onEndpointSelected(NodeSettings endpoint);

        void onEndpointDeselected(NodeSettings endpoint);
    }

    public static AlertDialog show(Context context, final List<NodeSettings> endpoints, LifecycleOwner owner,
            final Listener listener, boolean multiSelect) {
        CharSequence[] labels = new CharSequence[endpoints.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = endpoints.get(i).getLabel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.add_members);
        if (multiSelect) {
            builder.setMultiChoiceItems(labels, new boolean[labels.length],
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                listener.onEndpointSelected(endpoints.get(which));
                            } else {
                                listener.onEndpointDeselected(endpoints.get(which));
                            }
                        }
                    });
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onEndpointSelected(endpoints.get(which));
                }
            });
        }
        final AlertDialog dialog = builder.create();
        final DefaultLifecycleObserver closer = new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                dialog.dismiss();
            }
        };
        owner.getLifecycle().addObserver(closer);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface shown) {
                owner.getLifecycle().removeObserver(closer);
            }
        });
        dialog.show();
        return dialog;
    }
}
