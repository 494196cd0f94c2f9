/*
 * Builds and binds the rows of the system message list, each with a title and time line, a message
 * body and a detail link. At most one row is expanded, the one named by selectedId; it shows its
 * body and, when a detail id exists, the link. Read state combines the ids in readIds with
 * ReadRecordStore and is written into each item's read flag during binding. Click listeners
 * created for each row change selectedId and readIds and report through MessageListListener.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class MessageListAdapter extends BaseAdapter
{
    public MessageListAdapter(Context context, MessageListListener listener)
    {
        items = new ArrayList<MessageItem>();
        readIds = new HashSet<String>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the list keeps showing its old rows until the next
     * notify.
     */
    public void clearItems()
    {
        items.clear();
    }

    /**
     * Also counts the message as read, so getView marks it read and ItemClickListener will not
     * report it through onItemRead later.
     */
    public void setSelectedId(String msgId)
    {
        selectedId = msgId;
        readIds.add(selectedId);
    }

    /**
     * Appends without notifying; RefreshMessagesCallback calls notifyDataSetChanged after adding.
     */
    public void addItems(List<MessageItem> itemList)
    {
        items.addAll(itemList);
    }

    /**
     * Only records ids; each item's read flag is set when getView next binds its row, which the
     * notify here causes. onItemRead is not called.
     */
    public void markAllRead()
    {
        for (final MessageItem item : items)
        {
            if (!item.read)
            {
                readIds.add(item.id);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own set, not a copy, so the caller sees later additions and its
     * changes affect binding.
     */
    public HashSet<String> getReadIds()
    {
        return readIds;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Always null; the listeners and getView read items directly.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    /**
     * The position doubles as the id, so an id changes when rows are added or removed before it.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Builds a row in code the first time and stores a ViewHolder in its tag; recycled rows reuse
     * that holder. Every bind then settles read state, applies the expanded or collapsed look and
     * attaches fresh click listeners for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder(this);
            // 整个列表项：标题行、内容和"查看详情"按钮
            final LinearLayout itemLayout = new LinearLayout(context);
            view = itemLayout;
            itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            // These fixed ids let the findViewById calls below fill the holder; each row has its
            // own view tree, so the same ids repeat across rows.
            itemLayout.setId(1000004);
            final LinearLayout titleRow = new LinearLayout(context);
            titleRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dipToPx(context, 40.0F)));
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            final TextView titleText = new TextView(context);
            titleText.setId(1000001);
            // Zero width with weight 1 lets the title fill whatever space the time text leaves,
            // ending in an ellipsis when too long.
            final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dipToPx(context, 0.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.weight = 1.0F;
            titleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            titleText.setLayoutParams(titleParams);
            titleText.setIncludeFontPadding(false);
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 14.7F));
            titleText.setTextColor(-13790);
            titleRow.addView(titleText);
            final TextView timeText = new TextView(context);
            timeText.setId(1000003);
            final LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            timeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            timeParams.rightMargin = DisplayUtils.dipToPx(context, 10.0F);
            timeText.setLayoutParams(timeParams);
            timeText.setIncludeFontPadding(false);
            timeText.setSingleLine(true);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 12.0F));
            timeText.setTextColor(-8038351);
            titleRow.addView(timeText);
            itemLayout.addView(titleRow);
            // The body is padded 5dp left, right and bottom with none on top, and stays hidden
            // unless the row is expanded.
            final int contentPadding = DisplayUtils.dipToPx(context, 5.0F);
            final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final TextView contentText = new TextView(context);
            contentText.setId(1000002);
            contentText.setLayoutParams(contentParams);
            contentText.setIncludeFontPadding(false);
            contentText.setPadding(contentPadding, 0, contentPadding,
                    contentPadding);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 14.0F));
            contentText.setTextColor(-1711276033);
            itemLayout.addView(contentText);
            final TextView detailText = new TextView(context);
            detailText.setId(1000005);
            SelectorUtils.init(context);
            // The middle drawable uses the same tint as an expanded row's background.
            SelectorUtils.setStateBackground(detailText, new ColorDrawable(0),
                    new ColorDrawable(0x19ffca22), new ColorDrawable(0));
            final LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            detailParams.gravity = Gravity.RIGHT;
            detailParams.rightMargin = DisplayUtils.dipToPx(context, 12.0F);
            detailText.setLayoutParams(detailParams);
            final int horizontalPadding = DisplayUtils.dipToPx(context, 10.0F);
            final int verticalPadding = DisplayUtils.dipToPx(context, 3.0F);
            detailText.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding);
            detailText.setTextColor(Color.parseColor("#7fe37222"));
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            // The underlined label is set once when the row is built and is not rebound.
            detailText.setText(Html.fromHtml("<u>\u67e5\u770b\u8be6\u60c5</u>"));
            itemLayout.addView(detailText);
            holder.titleView = (TextView) view.findViewById(1000001);
            holder.contentView = (TextView) view.findViewById(1000002);
            holder.timeView = (TextView) view.findViewById(1000003);
            holder.itemLayout = (LinearLayout) view.findViewById(1000004);
            holder.detailView = (TextView) view.findViewById(1000005);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final String msgId = items.get(position).id;
        // A message counts as read if this adapter recorded it or ReadRecordStore reports it;
        // either case sets item.read, and nothing here clears it again.
        if (readIds.contains(msgId))
        {
            items.get(position).read = true;
        }
        else if (ReadRecordStore.getInstance(context).isRead(msgId))
        {
            items.get(position).read = true;
        }
        final boolean isRead = items.get(position).read;
        // Expanded row: full-color title, visible body, tinted background, and the detail link
        // only when the item has a detail id.
        if (msgId.equals(selectedId))
        {
            holder.titleView.setTextColor(-13790);
            holder.contentView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(items.get(position).detailId))
            {
                holder.detailView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.detailView.setVisibility(View.GONE);
            }
            holder.contentView.setText(items.get(position).content);
            holder.itemLayout.setBackgroundColor(0x19ffca22);
        }
        else
        {
            // Collapsed rows dim the title once read and hide body and link; the background is
            // reset because the view may be recycled from an expanded row.
            if (isRead)
            {
                holder.titleView.setTextColor(0x33ffca22);
            }
            else
            {
                holder.titleView.setTextColor(-13790); // 0xffffca22
            }
            holder.contentView.setVisibility(View.GONE);
            holder.detailView.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(0);
        }
        holder.titleView.setText(items.get(position).title);
        holder.timeView.setText(items.get(position).time);
        // New listeners are created on every bind because a recycled view may now show a different
        // position.
        holder.detailView.setOnClickListener(new DetailClickListener(this,
                position));
        view.setOnClickListener(new ItemClickListener(this, position, msgId));

        return view;
    }

    /**
     * Messages in display order; both click listeners index it by the position bound in getView.
     */
    List<MessageItem> items;

    /**
     * Ids read during this adapter's life; ItemClickListener adds to it when a row is first
     * opened.
     */
    HashSet<String> readIds;

    /**
     * Id of the expanded row, or null when no row is expanded.
     */
    String selectedId;

    /**
     * May be null; both click listeners check it before calling.
     */
    MessageListListener listener;

    private Context context;
}
