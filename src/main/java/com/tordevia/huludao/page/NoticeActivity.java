/*
 * Lists notices for the current city and opens one in NoticeDetail when it is tapped. Each
 * onResume applies the SharedPre theme to the title, reloads the notices from NoticesDao for
 * MainActivity.cityNo and binds a new NoticeAdapter over that list. A notice whose state is "0"
 * shows a red dot, if SharedPre enables dots, until it is tapped. Tapping it sets the state to "1"
 * both in memory and in the database.
 */
package com.tordevia.huludao.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.dao.NoticesDao;
import com.tordevia.huludao.table.Notice;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.util.List;

public class NoticeActivity extends BasePageActivity {

    private RelativeLayout title;
    private ListView lv_notice;
    Context context;
    private ImageView red;
    /**
     * Shared by the adapter and the click listener; the listener indexes it by list position, so
     * both must keep using this same list.
     */
    private List<Notice> notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_notice);
        context=this;
        title = (RelativeLayout) findViewById(R.id.title);
        lv_notice = (ListView) findViewById(R.id.notice);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否换肤
        if (SharedPre.getInstance(context).getChange()) {
            switch (SharedPre.getInstance(context).getColor()) {
                case 0:
                    title.setBackgroundResource(R.color.defaultcolor);
                    break;
                case 1:
                    title.setBackgroundResource(R.color.green);
                    break;
                case 2:
                    title.setBackgroundResource(R.color.red);
                    break;
            }
        }
        // Reloaded on every resume, so the read states saved by earlier taps show up when
        // returning from NoticeDetail.
        notices = NoticesDao.getInstance(context).findAllNotices(MainActivity.cityNo);

        // An empty list only adds a toast; the adapter is still set, so the list simply shows no
        // rows.
        if (notices.isEmpty() || notices.equals("") ) {
            ToastUtilNew.show(context, getString(R.string.no_notice_info));
        }
            NoticeAdapter adapter = new NoticeAdapter(notices, context);
            lv_notice.setAdapter(adapter);
            lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long rowid) {
                    // The index is valid for notices because the adapter was built on this same
                    // list.
                    String url = notices.get(index).getUrl();//获取文章地址
                    Intent intent = new Intent();
                    intent.putExtra("URL", url);
                    intent.setClass(context, NoticeDetail.class);
                    startActivity(intent);
                    red = (ImageView) view.findViewById(R.id.red);
                    //更改通知状态
                    if (Integer.parseInt(notices.get(index).getState())==0){
                        notices.get(index).setState("1");
                        NoticesDao.getInstance(context).upNoticeData(notices.get(index).getUuid());
                        // Hides the dot on the tapped row at once instead of rebinding the whole
                        // list.
                        red.setVisibility(View.GONE);
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notices = null;
    }

    // 消息内容适配
    class NoticeAdapter extends BaseAdapter{
        private Context mContext;
        private List<Notice> list;

        public NoticeAdapter(List<Notice> list,Context mContext ){
            this.list=list;
            this.mContext=mContext;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Row ids are not used; every position reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // A row is inflated and its children looked up only when no recycled view is given;
            // otherwise the cached holder is read back from the tag.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.notice_item, null);

                holder = new ViewHolder();
                holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
                holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
                holder.icon_Left= (ImageView) convertView.findViewById(R.id.ni_iv1);
                holder.icon_Right= (ImageView) convertView.findViewById(R.id.ni_iv2);
                holder.redNotice = (ImageView) convertView.findViewById(R.id.red);
                convertView.setTag(holder);//convertView为Null 时会为viewHolder进行赋值
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Icons change only when SharedPre reports a theme change; colours 0, 1 and 2 pick a
            // matching pair of drawables.
            if (SharedPre.getInstance(context).getChange()) {
                switch (SharedPre.getInstance(context).getColor()) {
                    case 0:
                        holder.icon_Left.setImageResource(R.drawable.branches);
                        holder.icon_Right.setImageResource(R.drawable.check);
                        break;
                    case 1:
                        holder.icon_Left.setImageResource(R.drawable.green_branches);
                        holder.icon_Right.setImageResource(R.drawable.check1);
                        break;
                    case 2:
                        holder.icon_Left.setImageResource(R.drawable.red_branches);
                        holder.icon_Right.setImageResource(R.drawable.check2);
                        break;
                }
            }
            //显示红点
            if (SharedPre.getInstance(mContext).getIsOpen()){
                if (Integer.parseInt(list.get(position).getState())==0){
                    holder.redNotice.setVisibility(View.VISIBLE);
                }else {
                    holder.redNotice.setVisibility(View.GONE);
                }
            }else {
                holder.redNotice.setVisibility(View.GONE);
            }

            String title = list.get(position).getTitle();
            String time = list.get(position).getCreateTime();
            list.get(position).getUrl();

            holder.notice_title.setText(title);
            // The time is shown after the publish-time label, e.g. the label followed directly by
            // the stored creation time text.
            holder.notice_time.setText(getString(R.string.publish_time)+time);

            return convertView;
        }
    }
    /**
     * Holds a row's child views so that recycled rows can skip the findViewById lookups.
     */
    class ViewHolder {
        TextView notice_title, notice_time;
        ImageView icon_Left, icon_Right,redNotice;
    }
}
