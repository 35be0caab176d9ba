/*
 * Lists inbox messages from one of two sources, public or private, chosen by which constructor was
 * used and recorded in listType. Each row shows the title, a short body preview and the first ten
 * characters of the date, and is tinted by read state. Tapping a row opens a dialog with the full
 * title and body. Only the list matching listType is assigned; the other stays null.
 */
package com.galvodex.instacity.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.message.Pub;
import com.galvodex.instacity.models.message.Pv;

import java.util.List;

public class InboxMessageAdapter extends RecyclerView.Adapter<InboxMessageAdapter.NewsViewHolder> {
    List<Pub> pubList;
    List<Pv> pvList;
    Context mContext;
    Tools tools;
    /**
     * 0 means pubList is in use and 1 means pvList; getItemCount and onBindViewHolder both branch
     * on it.
     */
    int listType = 0;


    public InboxMessageAdapter(Context mContext, List<Pub> pubList) {
        this.pubList = pubList;
        this.mContext = mContext;
        tools = new Tools(mContext);
    }

    /**
     * The int parameter only tells this overload apart from the public-message one; its value is
     * not read.
     */
    public InboxMessageAdapter(Context mContext, List<Pv> pvList, int t) {
        this.pvList = pvList;
        this.mContext = mContext;
        this.listType = 1;
        tools = new Tools(mContext);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_items, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        if (listType == 0) {

            String desc = pubList.get(position).getBody();
            // Bodies over 25 characters keep their first 24 and gain " ... ". For example, a
            // 30-character body shows 24 characters and then the ellipsis, while one of exactly 25
            // is shown whole.
            String descSort = "";
            if (desc.length() > 25)
                descSort = desc.substring(0, 24) + " ... ";
            else descSort = desc;

            holder.txt_title.setText(pubList.get(position).getTitle());
            holder.txt_message.setText(descSort);
            // Takes the first ten characters of the nested date string. A string shorter than ten
            // throws StringIndexOutOfBoundsException.
            holder.txt_date.setText(pubList.get(position).getDate().getDate().substring(0, 10));
            // A seen value of 0 makes the row white; any other value makes it light grey.
            if (pubList.get(position).getSeen() == 0)
                holder.cc.setBackgroundColor(Color.WHITE);
            else holder.cc.setBackgroundColor(Color.parseColor("#ededed"));


            holder.cc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shoMessage(pubList.get(position).getTitle(), pubList.get(position).getBody());
                }
            });
        } else {
            // Applies the same preview, date and tint rules as the public branch to the private
            // list.
            String desc = pvList.get(position).getBody();
            String descSort = "";
            if (desc.length() > 25)
                descSort = desc.substring(0, 24) + " ... ";
            else descSort = desc;

            holder.txt_title.setText(pvList.get(position).getTitle());
            holder.txt_message.setText(descSort);
            holder.txt_date.setText(pvList.get(position).getDate().getDate().substring(0, 10));
            if (pvList.get(position).getSeen() == 0)
                holder.cc.setBackgroundColor(Color.WHITE);
            else holder.cc.setBackgroundColor(Color.parseColor("#ededed"));


            holder.cc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shoMessage(pvList.get(position).getTitle(), pvList.get(position).getBody());
                }
            });
        }


    }

    /**
     * Builds a cancelable dialog from the message-details layout. The title feature is removed
     * before setContentView because Android requires window features to be requested before
     * content is added.
     */
    public void shoMessage(String title, String body) {
        final Dialog d = new Dialog(mContext);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.message_details_dialog);
        d.setCancelable(true);
        // The views are looked up after show; setContentView has already created them, so
        // findViewById finds them.
        d.show();
        TextView txtT, txtB, btn;
        txtT = d.findViewById(R.id.txtTitle);
        txtB = d.findViewById(R.id.txtBody);
        btn = d.findViewById(R.id.btnExit);

        txtT.setText(title);
        txtB.setText(body);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public int getItemCount() {
        // Counts whichever list listType selected, matching the branch onBindViewHolder takes.
        if (listType == 0) return pubList.size();
        else return pvList.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date, txt_message, txt_title;
        ConstraintLayout cc;

        public NewsViewHolder(View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_message = itemView.findViewById(R.id.txt_message);
            txt_date = itemView.findViewById(R.id.txt_date);
            cc = itemView.findViewById(R.id.cc);
        }
    }

}
