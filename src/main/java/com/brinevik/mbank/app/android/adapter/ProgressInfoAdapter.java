/*
 * Shows each approval case as a three-step timeline: commit, check and result. Every call inflates
 * a fresh row and fills a ProgressHolder. It then colours each step red with its date when the
 * matching date field is set, or grey with the time hidden when that field is null. The result
 * step chooses between the approved and rejected labels by which date is present.
 */
package com.brinevik.mbank.app.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.approval.ProcessItem;

public class ProgressInfoAdapter extends BaseListAdapter {


    public ProgressInfoAdapter(Context context) {
        this.context = context;
    }


    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Nothing is reused: a new holder and a freshly inflated row are made on every call,
        // replacing any convertView passed in.
        ProgressHolder holder =  new ProgressHolder();

        convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_home_progress_info, null);
        holder.nameView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressInfoName);
        holder.commitTimeView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressCommitTime);
        holder.checkTimeView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressCheckTime);
        holder.resultTimeView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressResultTime);
        holder.commitView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressCommit);
        holder.checkView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressCheck);
        holder.resultView = (TextView) convertView.findViewById(R.id.tvItemHomeProgressResult);
        holder.commitDotView = convertView.findViewById(R.id.viewDotItemHomeProgressCommit);
        holder.checkDotView = convertView.findViewById(R.id.viewDotItemHomeProgressCheck);
        holder.resultDotView = convertView.findViewById(R.id.viewDotItemHomeProgressResult);
        holder.checkLineView = convertView.findViewById(R.id.viewLineItemHomeProgressCheck);
        holder.resultLineView = convertView.findViewById(R.id.viewLineItemHomeProgressResult);
        convertView.setTag(holder);

        // Items must be ProcessItem objects; any other type fails this cast.
        ProcessItem processItem = (ProcessItem) items.get(position);
        holder.nameView.setText(processItem.getCUSTOMER_NAME());
        // ADD_DATE drives the commit step; only null counts as missing, so an empty string still
        // turns the step red with a blank time.
        if (processItem.getADD_DATE() != null) {
            holder.commitView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_red));
            holder.commitTimeView.setText(processItem.getADD_DATE());
            holder.commitDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_red);
        } else {
            holder.commitView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_grey));
            // INVISIBLE keeps the space the time text takes in the row.
            holder.commitTimeView.setVisibility(View.INVISIBLE);
            holder.commitDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_grey);
        }

        // SUBMIT_DATE drives the check step and its connecting line; a red line uses a drawable, a
        // grey line a plain colour.
        if (processItem.getSUBMIT_DATE() != null) {
            holder.checkView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_red));
            holder.checkTimeView.setText(processItem.getSUBMIT_DATE());
            holder.checkDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_red);
            holder.checkLineView.setBackgroundResource(R.drawable.shape_main_pro_line_red);
        } else {
            holder.checkView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_grey));
            holder.checkTimeView.setVisibility(View.INVISIBLE);
            holder.checkDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_grey);
            holder.checkLineView.setBackgroundColor(context.getResources().getColor(R.color.textColor_home_process_line_grey));
        }

        // Approval takes precedence: if both APPROVE_DATE and APPROVE_NOT_DATE are set, the row
        // shows the approved label with APPROVE_DATE.
        if (processItem.getAPPROVE_DATE() != null) {
            holder.resultView.setText("审核通过");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_red));
            holder.resultTimeView.setText(processItem.getAPPROVE_DATE());
            holder.resultDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_red);
            holder.resultLineView.setBackgroundResource(R.drawable.shape_main_pro_line_red);
        } else if (processItem.getAPPROVE_NOT_DATE() != null) {
            // Same red styling as approval; only the label and the date source differ.
            holder.resultView.setText("审核不通过");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_red));
            holder.resultTimeView.setText(processItem.getAPPROVE_NOT_DATE());
            holder.resultDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_red);
            holder.resultLineView.setBackgroundResource(R.drawable.shape_main_pro_line_red);
        } else {
            // With neither date set, the label still reads the approved text, but in grey and with
            // no time.
            holder.resultView.setText("审核通过");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.textColor_home_process_grey));
            holder.resultTimeView.setVisibility(View.INVISIBLE);
            holder.resultDotView.setBackgroundResource(R.drawable.shape_main_progress_dot_grey);
            holder.resultLineView.setBackgroundColor(context.getResources().getColor(R.color.textColor_home_process_line_grey));
        }

        return convertView;
    }

    /**
     * Holds the twelve views of one row: seven text views for the name, the three times and the
     * three step labels, plus three dots and two lines.
     */
    class ProgressHolder {
        public TextView nameView;
        public TextView commitTimeView;
        public TextView checkTimeView;
        public TextView resultTimeView;
        public TextView commitView;
        public TextView checkView;
        public TextView resultView;
        public View commitDotView;
        public View checkDotView;
        public View resultDotView;
        public View checkLineView;
        public View resultLineView;
    }
}
