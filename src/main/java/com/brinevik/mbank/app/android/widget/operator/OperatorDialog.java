/*
 * Shows a bottom-anchored dialog that lists the given items and passes the user's choice to an
 * optional listener. show() inflates the layout, binds the items to a ListView through an
 * ArrayAdapter, wires the cancel button and stores the new Dialog in a field. onItemClick then
 * dismisses that same dialog and looks up the tapped row in the same list, so show() must run
 * before any row click arrives.
 */
package com.brinevik.mbank.app.android.widget.operator;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;

import java.util.List;

/**
 * 底部弹出列表
 */
public class OperatorDialog<T extends OperatorItem> implements
        AdapterView.OnItemClickListener {

    private Activity activity;
    private Dialog dialog;
    private List<T> items;
    private OperatorListener<T> listener;

    /**
     * onCancel is called only from the cancel button; a touch outside closes the dialog without
     * calling either method.
     */
    public interface OperatorListener<Q extends OperatorItem> {
        void onSelect(Q item);

        void onCancel();
    }

    public OperatorDialog(Activity activity, List<T> items, OperatorListener<T> listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void show() {
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.operator_dialog, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        // ArrayAdapter fills tvOperatorName with each item's toString(), so the row labels come
        // from the OperatorItem subclasses.
        listView.setAdapter(new ArrayAdapter<T>(activity,
                R.layout.operator_dialog_item, R.id.tvOperatorName, items));
        listView.setOnItemClickListener(this);
        Button btnCancel = (Button) contentView
                .findViewById(R.id.button_cancle_three);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        // Each show() creates a new Dialog, and both click handlers dismiss whichever one was
        // stored last.
        dialog = new Dialog(activity, R.style.TranslucentNoFrameDialogStyle);
        dialog.setContentView(contentView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Applies the edited attributes so the window spans the full width and sits on the bottom
        // edge.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        dialog.dismiss();
        // The row position equals the list index because the adapter was built from this same
        // list.
        T item = items.get(position);
        Logger.debug("OperatorDialog","OperatorDialog---->"+item);
        if (listener != null) {
            listener.onSelect(item);
        }
    }
}
