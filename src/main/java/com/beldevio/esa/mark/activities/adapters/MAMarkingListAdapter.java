/*
 * Binds each AppUrlBean to a list row showing an icon, a title, an address and, for editable
 * entries, a link to edit it. getView reuses rows through a holder kept in the view tag and picks
 * English or default text from the context's locale. Editable entries read their address from
 * local config under "define_marking_url_" plus the id, the key the address edit screen saves to.
 * currentIndex gives one row an orange shadow, and tapping the edit link passes the bean to the
 * listener set through setAdapterListener.
 */
package com.beldevio.esa.mark.activities.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldevio.androidbase.adapters.ABBaseAdapter;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.androidbase.widgets.imageloader.ImageLoader;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.bean.AppUrlBean;
import com.beldevio.esa.mark.util.LanguageUtil;
import com.gigamole.library.ShadowLayout;

import java.util.List;
import java.util.Locale;

public class MAMarkingListAdapter extends ABBaseAdapter {

    public MAMarkingListAdapter ( Context context, int layoutId, List dataSource ) {
        super ( context, layoutId, dataSource );
    }

    public MAMarkingListAdapter ( Context context, int layoutId, int headerLayoutId, List dataSource, View headerView ) {
        super ( context, layoutId, headerLayoutId, dataSource, headerView );
    }

    public MAMarkingListAdapter ( Context context, int layoutId, int headerLayoutId, List dataSource ) {
        super ( context, layoutId, headerLayoutId, dataSource );
    }

    @Override
    public View getView ( final int position, View convertView, ViewGroup parent ) {
        MAMarkingListAdapterHolder holder = null;
        View view = null;
        if ( convertView == null ) {
            holder = new MAMarkingListAdapterHolder ();
            view = View.inflate ( context, R.layout.view_marking_item, null );
            holder.sl_container = view.findViewById(R.id.sl_container);
            holder.rl_container = view.findViewById ( R.id.rl_container );
            holder.tv_name = view.findViewById ( R.id.tv_name );
            holder.tv_address = view.findViewById ( R.id.tv_address );
            holder.tv_modify = view.findViewById ( R.id.tv_modify );
            holder.iv_icon = view.findViewById(R.id.iv_icon);
            view.setTag ( holder );
        } else {
            view = convertView;
            holder = (MAMarkingListAdapterHolder) view.getTag ();
        }
        // dataSource must hold AppUrlBean items, or this cast throws.
        final AppUrlBean urlBean = (AppUrlBean)dataSource.get ( position );
        String id = urlBean.getId();

        String title = urlBean.getTitle();
        String title_en = urlBean.getTitle_en();
        String url = urlBean.getUrl();
        String url_en = urlBean.getUrl_en();
        String icon = urlBean.getIcon();
        String editable = urlBean.getEditable();

        Locale locale = LanguageUtil.getLocale(context);
        // Editable entries ("1") show the address the user saved, or an empty string if none was
        // saved. Other entries show url, replaced by url_en when the language is English; for
        // example, an English locale with editable "0" shows url_en.
        if(ABCommonUtility.isEqual(editable,"1")){
            url = (String)ABLocalConfig.readConfig(context,"define_marking_url_"+id,"",ABLocalConfig.STRING_TYPE);
        }else{
            if(ABCommonUtility.isEqual(locale.getLanguage(),Locale.ENGLISH.getLanguage())){
                url = url_en;
            }
        }
        // The title switches on language alone, whether or not the entry is editable.
        if(ABCommonUtility.isEqual(locale.getLanguage(),Locale.ENGLISH.getLanguage())){
            title = title_en;
        }
        holder.tv_name.setText(title);
        holder.tv_address.setText(url);
        // Visibility is reset on every bind because rows are recycled; the editable branch below
        // shows tv_modify again.
        holder.tv_address.setVisibility(View.VISIBLE);
        holder.tv_modify.setVisibility(View.GONE);
        holder.tv_modify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A recycled row keeps no icon of an earlier item.
        holder.iv_icon.setImageDrawable(null);
        holder.iv_icon.setBackgroundResource(0);

        // An icon containing "http" anywhere is loaded from the network, falling back to a custom
        // or default image by editability. Any other string is looked up as a mipmap name in this
        // package; an unknown name gives id 0, which leaves the background cleared.
        if(!ABCommonUtility.stringIsEmpty(icon)) {
                if (icon.indexOf("http") != -1) {
                    if(ABCommonUtility.isEqual(editable,"1")) {
                        ImageLoader.loadWithErr(icon, holder.iv_icon, R.mipmap.icon_custom);
                    }else{
                        ImageLoader.loadWithErr(icon, holder.iv_icon, R.mipmap.icon_esa30);
                    }
                } else {
                    int iconResId = context.getResources().getIdentifier(icon, "mipmap", context.getPackageName());
                    holder.iv_icon.setBackgroundResource(iconResId);
                }
        }

        if(ABCommonUtility.isEqual(editable,"1")){
            // Checks the text just set: an empty saved address hides the address line and the link
            // asks for one; otherwise the link offers to modify it.
            if(ABCommonUtility.stringIsEmpty(holder.tv_address.getText().toString())){
                holder.tv_address.setVisibility(View.GONE);
                holder.tv_modify.setText(context.getResources().getString(R.string.str_input_fill_address));

            }else {
                holder.tv_modify.setText(context.getResources().getString(R.string.str_modify_config_ip));
            }
            holder.tv_modify.setVisibility(View.VISIBLE);
        }

        // setCurrentIndex only stores the index, so the shadow moves when getView next runs for
        // the affected rows.
        if(currentIndex==position) {
            holder.sl_container.setShadowColor(context.getResources().getColor(R.color.half_orange));
        }else{
            holder.sl_container.setShadowColor(context.getResources().getColor(R.color.transparent));
        }

        // A new listener is set on every bind so that it captures this row's bean, not the one
        // bound when the view was first created.
        holder.tv_modify.setOnClickListener ( new View.OnClickListener () {

            @Override
            public void onClick ( View v ) {
                if(adapterListener!=null){
                    adapterListener.willEditMarkingUrl(MAMarkingListAdapter.this,urlBean);
                }
            }
        } );


        return view;
    }

    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private int currentIndex = 0;


    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class MAMarkingListAdapterHolder {
        ShadowLayout sl_container;
        RelativeLayout rl_container;
        TextView tv_name;
        TextView tv_address;
        TextView tv_modify;

        ImageView iv_icon;
    }

    /**
     * Receives the adapter and the bean whose edit link was tapped.
     */
    public interface MAMarkingListAdapterListener{
        void willEditMarkingUrl(MAMarkingListAdapter markingListAdapter,AppUrlBean urlBean);
    }

    private MAMarkingListAdapterListener adapterListener;

    public MAMarkingListAdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(MAMarkingListAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
}
