/*
 * Shows the user's wallet transactions in a RecyclerView, one inflated wallet_transactions_item
 * row per list entry. onCreateViewHolder inflates a row, and NewsViewHolder looks up its views
 * once. onBindViewHolder then fills those views from the transaction at that position: the grouped
 * amount, the trace id, a source label chosen by type, a status label with color and arrow chosen
 * by tag, and the creation time converted to the Persian calendar. The only state shared across
 * binds is lastPosition, which setAnimation uses so each row slides up once as the list is
 * scrolled further down.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.wallet.WalletTransactionsModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class WalletTransAdapter extends RecyclerView.Adapter<WalletTransAdapter.NewsViewHolder> {
    /**
     * Used both for color lookups in onBindViewHolder and for loading the slide_up animation.
     */
    Context mContext;
    /**
     * The adapter keeps the caller's list reference, reads it by position on every bind and sizes
     * itself from it, so the caller must notify the adapter after changing the list.
     */
    List<WalletTransactionsModel> transactions;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public WalletTransAdapter(Context mContext, List<WalletTransactionsModel> transactions) {
        this.transactions = transactions;
        this.mContext = mContext;
    }

    /**
     * Holds the row's six views so each bind reuses them instead of searching the layout again.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtCode,txtDate,txtWallet,txtStatus,txtPrice;
        ImageView imgArrow;
        public NewsViewHolder(View itemView) {
            super(itemView);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            txtWallet = itemView.findViewById(R.id.txtWallet);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtCode = itemView.findViewById(R.id.txtCode);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_transactions_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // The amount goes through String.valueOf and then parseDouble, so any numeric type from
        // getAmount works. With the #,### pattern in an English locale, 1500000 shows as
        // 1,500,000, and fractions are rounded to a whole number. If parsing throws, the exception
        // is swallowed and txtPrice is not touched on this bind.
        try {
            DecimalFormat formatter = new DecimalFormat("#,###");
            String formattedAmount =  formatter.format(Double.parseDouble(String.valueOf(transactions.get(position).getAmount())));
            holder.txtPrice.setText(formattedAmount + " تومان ");
        }catch (Exception ee){}

        holder.txtCode.setText(transactions.get(position).getTraceid());

        // Only the exact strings wallet and score get their own labels, and any other type gets
        // the third label; getType must be non-null because equals is called on it.
        if(transactions.get(position).getType().equals("wallet")){
            holder.txtWallet.setText("کیف پول");
        }else if(transactions.get(position).getType().equals("score")){
            holder.txtWallet.setText("امتیاز");
        }else {
            holder.txtWallet.setText("درگاه بانکی");
        }

        // A switch on a String matches with equals, so tags are case-sensitive and a null tag
        // throws NullPointerException. Money coming in is shown in colorPrimary with a down arrow,
        // and money going out in red with an up arrow; the exceptions are noted at their cases.
        switch (transactions.get(position).getTag()){
            case "deposit":
                //واریز
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز");
                break;
            case "received":
                //دریافتی درون برنامه ای
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز با انتقال");
                break;
            case "transfer":
                //کسر داخل برنامه بابت انتقال
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("انتقال به\n"+transactions.get(position).getTransferTo());
                break;
            case "buy_villa":
                //کم شده بابت اقامتگاه جدید
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("ثبت اقامتگاه");
                break;
            case "pay_villa":
                //کم شده بابت رزرو اقامتگاه
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("رزرو اقامتگاه");
                break;
            case "taxi_pay":
                //کم شده بابت سفر تاکسی
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("کرایه تاکسی");
                break;
            case "bus_pay":
                //کم شده بابت بلیط اتوبوس
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("کرایه اتوبوس");
                break;
            case "shop_pay":
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("ثبت فروشگاه");
                break;
            case "recycle_pay":
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("بازیافت");
                break;
            case "cancel":
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up);
                holder.txtStatus.setText("برداشت - کنسلی");
                break;

            case "taxi_receive":
                //دریافتی بابت سفر تاکسی
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز کرایه");
                break;
            case "recycle_receive":
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز بازیافت");
                break;

            // First applies the completed look, then overwrites the color and text when getPaid()
            // is 0. An unpaid top-up therefore keeps the down arrow but shows in red.
            case "addfunds":
                //واریز بابت افزایش موجودی کیف پول
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز به کیف پول");

                if(transactions.get(position).getPaid() == 0){
                    holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                    holder.txtStatus.setText("واریز-انجام نشده");

                }
                break;

            // Unlike the other red cases, this one uses the down arrow.
            case "reserve":
                //کم شده بابت رزرو اقامتگاه
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("رزرو اقامتگاه");
                break;
            case "villa_pay":
                //واریز بابت رزرو اقامتگاه
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز- رزرو");
                break;

            case "cancel_recieve":
                //واریز بابت کنسلی رزرو
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("واریز- کنسلی");
                break;

            // The only case drawn in link_blue.
            case "admin_deposit":
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.link_blue));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("تسویه حساب");
                break;

            case "owner_cancel":
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down);
                holder.txtStatus.setText("خسارت رزرو");
                break;

            // Only the text is set here, so an unknown tag leaves the color and arrow unchanged.
            default:
                holder.txtStatus.setText("نامعلوم");
                break;
        }

        // The pattern stops at minutes. DateFormat.parse(String) reads from the start and ignores
        // trailing text, so any seconds left after the replace are skipped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date;
            // Stripping .000000 removes a six-digit fractional-seconds suffix before parsing. A
            // null createdAt or unparseable text lands in the catch, which leaves txtDate
            // unchanged.
            date = simpleDateFormat.parse(transactions.get(position).getCreatedAt().getDate().replace(".000000",""));
            PersianDate persianDate = new PersianDate(date);
            // The pattern letters belong to the Persian date library, not to SimpleDateFormat:
            // hour and minute, then the day, the month name and the year.
            PersianDateFormat persianDateFormat = new PersianDateFormat("H:i d F Y ");
            holder.txtDate.setText(persianDateFormat.format(persianDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Animates a row only when its position is beyond every position animated before, so scrolling
     * back up or rebinding a visible row does not replay slide_up. lastPosition is never reset, so
     * if the list is replaced, only rows past the old maximum animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_up));
            lastPosition = position;
        }
    }
}
