/*
 * Shows one page of the SDK's emoji map in a grid, 24 entries per page. The constructor takes the
 * map and fixes the key order into an array. getCount and getItem turn a grid position into an
 * index into that array, and each bound cell reports its key and drawable to the listener when
 * tapped.
 */
package com.norvador.ksx.modules.live.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;
import com.norvador.ksx.R;

import java.util.Map;

public class EmojiAdapter extends BaseAdapter {
    private int page = 0;
    private int pageCount = 0;
    private int pageSize = 24;
    private Map<String, Drawable> emojiMap;
    private Object[] keys;
    private EmojiAdapter.OnEmojiSelectedListener listener;

    public interface OnEmojiSelectedListener {
        void onSelected(String key, Drawable value);
    }

    public EmojiAdapter(Context context, int page, EmojiAdapter.OnEmojiSelectedListener listener) {
        this.page = page;
        emojiMap = SpanResource.getBrowMap(context);
        // Key order follows the map's keySet iteration at construction and is fixed from then on.
        keys = emojiMap.keySet().toArray();
        // Integer division gives the index of the last, partial page. For example, 50 keys give
        // pageCount 2: pages 0 and 1 are full, and page 2 holds the rest.
        pageCount = keys.length / pageSize;
        this.listener = listener;
    }

    /**
     * Only the map is emptied. The keys array keeps its entries, so getItem still returns keys
     * while emojiMap.get returns null for them.
     */
    public void clear() {
        if (emojiMap != null) {
            emojiMap.clear();
        }
    }

    @Override
    public int getCount() {
        // For 50 keys, pages 0 and 1 report 24 cells and page 2 reports 50 % 24 = 2. With 48 keys,
        // page 2 reports 0.
        return page != pageCount ? pageSize : keys.length % pageSize;
    }

    @Override
    public Object getItem(int position) {
        // The index is page * 24 + position. For example, page 2, position 5 gives index 53, which
        // is past 50 keys, so the result is null.
        return keys.length > page * pageSize + position && page * pageSize + position >= 0 ? keys[page * pageSize + position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiAdapter.EmojiViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_face_img, null);
            holder = new EmojiAdapter.EmojiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmojiAdapter.EmojiViewHolder) convertView.getTag();
        }
        // Positions with no key skip binding, so a recycled cell keeps its previous image and
        // click listener.
        if (getItem(position) != null) {
            holder.bind((String) getItem(position), emojiMap.get(getItem(position)), convertView);
        }
        return convertView;
    }


    private class EmojiViewHolder {
        private ImageView image;

        public EmojiViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
        }

        public void bind(final String key, final Drawable drawable, View view) {
            image.setBackgroundDrawable(drawable);
            // The click listener is replaced on every bind, so a recycled view reports its current
            // key and not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(key, drawable);
                    }
                }
            });
        }
    }

}
