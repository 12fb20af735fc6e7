/*
 * Lists a feed's reply-and-thumb entries, each with commenter avatar, name, content and a friendly
 * time. The type passed to the constructor controls getCount: type 1 shows at most five entries,
 * and any other type shows all of them.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.ui.AutoStretchTextView;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

public class FeedComentAdapter extends BaseArrayAdapter<FeedNew.ReplyAndThumb, FeedComentAdapter.ViewHolder> {

    public int type;

    public FeedComentAdapter(Context c, int resourceId, int type) {
        super(c, resourceId);
        this.type = type;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    @Override
    public void setData(List<FeedNew.ReplyAndThumb> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data gives zero rows. With type 1 and eight entries, getCount returns 5, so only
        // positions 0 to 4 are bound.
        if (data == null) return 0;
        if (type == 1) {
            if (data.size() > 5) {
                return 5;
            } else {
                return data.size();
            }
        }
        return data.size();

    }

    class ViewHolder {
        public ImageView commentAvatar;
        public TextView commentName;
        AutoStretchTextView commentContent;
        public TextView commentTime;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.commentAvatar = (ImageView) view.findViewById(R.id.comment_avatar);
        viewHolder.commentName = (TextView) view.findViewById(R.id.comment_name);
        viewHolder.commentContent = (AutoStretchTextView) view.findViewById(R.id.comment_content);
        viewHolder.commentTime = (TextView) view.findViewById(R.id.comment_time);
        return viewHolder;
    }

    @Override
    protected View initView(int position,
                            ViewHolder holder, FeedNew.ReplyAndThumb item, View view, ViewGroup parent) {
        holder.commentName.setText(Strings.text(item.getCommentName()));
        holder.commentContent.setAtList(item.getAtList());
        // The at list is handed over before the text, and the content is set with
        // StretchStatus.GONE.
        holder.commentContent.setText(item.getContent(), AutoStretchTextView.StretchStatus.GONE);
        // createdAt goes to new Date(long), so it is read as epoch milliseconds.
        holder.commentTime.setText(Strings.getFriendlyTime(new Date(item.getCreatedAt())));
        // Loads the small avatar URL with the view's current width, falling back to the default
        // head icon.
        aq.id(holder.commentAvatar).image(Strings.getSmallAvatar(item.getCommentAvatar()), false, true, holder.commentAvatar.getWidth(),
                R.drawable.personal_my_head_default_icon);
        return view;
    }
}
