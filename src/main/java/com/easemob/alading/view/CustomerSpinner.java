/*
 * Spinner whose click opens a custom SelectDialog listing the items of list instead of the
 * built-in dropdown. Picking an item selects it, stores its value as the text and closes the
 * dialog. text and dialog are static, so all instances share the last chosen value and the open
 * dialog. setList must be called before setListViewselection is used with a non-empty key.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.easemob.alading.R;
import com.easemob.alading.ListItem;

import java.util.ArrayList;

public class CustomerSpinner extends Spinner implements
        AdapterView.OnItemClickListener {

    private ListviewAdapter adapters;

    /**
     * Static, so setText on any instance changes the value getText returns for every instance.
     */
    public static String text;

    private ArrayList<ListItem.CItem> list;

    public static SelectDialog dialog;

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean performClick() {
        Context context = getContext();
        LayoutInflater factory = LayoutInflater.from(getContext());
        View view = factory.inflate(R.layout.formcustomspinner, null);
        ListView listView = (ListView) view
                .findViewById(R.id.formcustomspinner_list);
        adapters = new ListviewAdapter(context, getList());
        listView.setAdapter(adapters);
        listView.setOnItemClickListener(this);
        dialog = new SelectDialog(context, R.style.dialog);
        // Remembers the dialog this call opened, so its dismiss listener clears the shared field
        // only if no newer dialog has replaced it.
        final SelectDialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == shown) {
                    dialog = null;
                }
            }
        });

        // Width fixed at 400 pixels, height fills the parent.
        LayoutParams Param = new LayoutParams(400, LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.addContentView(view, Param);
        // super.performClick is never called, so the built-in dropdown does not open.
        return true;
    }

    /**
     * setSelectionListView
     *
     * @param key
     */
    public void setListViewselection(String key) {
        // A non-empty key selects the first item whose value equals it, and nothing changes if
        // none matches; a null or empty key falls back to the first item.
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < list.size(); i++) {
                if (key.equals(list.get(i).getValue())) {
                    CustomerSpinner.this.setSelection(i);
                    CustomerSpinner.this.setText(list.get(i).getValue());
                    break;
                }
            }
        } else {
            CustomerSpinner.this.setSelection();
        }

    }

    /**
     * onItemClick
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        CustomerSpinner.this.setSelection(i);
        CustomerSpinner.this.setText(list.get(i).getValue());
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * notifyDataSetChanged
     */
    public void notifyDataSetChanged() {
        if (adapters != null) {
            adapters.notifyDataSetChanged();
            // Reset to the first item after the data changes.
            CustomerSpinner.this.setSelection();

        }
    }

    /**
     * setSelection
     */
    public void setSelection() {
        // With a null or empty list the selection is left alone and the text is cleared to an
        // empty string.
        if (list != null && list.size() > 0) {
            CustomerSpinner.this.setSelection(0);
            CustomerSpinner.this
                    .setText(list.get(0).getValue());
        } else {
            CustomerSpinner.this.setText("");
        }
    }

    public ArrayList<ListItem.CItem> getList() {
        return list;
    }

    public void setList(ArrayList<ListItem.CItem> list) {
        this.list = list;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
