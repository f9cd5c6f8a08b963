/*
 * Backs a DragGridView of shortcut tiles built from ContentItem entries, supplying their views and
 * the ReorderableAdapter hooks the grid uses while dragging. getView draws each tile's label and
 * icon and hides the cell that setHideItem marks. Each tile's delete button opens a confirm dialog
 * that removes the database row and asks the grid to remove the tile. Two broadcast receivers
 * registered in the constructor move an item between indices and pin an item to the launcher, and
 * unregisterReceivers must be called on the same context to release them. The list passed in is
 * changed in place, and updateDatabase writes its order back through HistoryDao.
 */
package com.cy.browser.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.entity.TransferItem;
import com.app.browser.utils.FileUtils;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.GlideImageLoader;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.view.myGridview.DragGridView;
import com.cy.browser.view.myGridview.ReorderableAdapter;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements ReorderableAdapter {
    /**
     * The grid this adapter feeds. The delete dialog calls its removeItem after deleting the
     * database row.
     */
    private DragGridView gridview;
    private Context context;
    private List<ContentItem> items;
    HistoryDao browserDao;

    //标记当前被托起的Item，在getView中判断当前位置是否与其相等用以控制显隐
    private int mHidePosition = AdapterView.INVALID_POSITION;

    /**
     * Both receivers stay registered on the given context until unregisterReceivers is called. Because they are
     * not exported, broadcasts from other apps do not reach them.
     */
    public DragAdapter(Context context, List<ContentItem> items, DragGridView gridview) {
        this.items = items;
        this.gridview = gridview;
        this.context = context;
        // The first filter delivers "com.miao" with its "first" and "final" indices to receiver,
        // and the second feeds shortcutReceiver. Maximum priority places these receivers first
        // when the broadcast is ordered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miao");
        intentFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.miao.kuaijiefangshi");
        intentFilter1.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(shortcutReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        // browserDao stays null when no database is open. updateDatabase and deletInfo then return
        // without doing anything.
        SQLiteDatabase sQLiteDatabase = DatabaseHelper.getInstance().getDatabase();
        if (sQLiteDatabase != null) {
            browserDao = new HistoryDao(sQLiteDatabase, BrowserApplication.getInstance());
        }
    }

    private void addShortcut(String name, Uri uri, Bitmap icon) {
        // Uses the launcher's install-shortcut broadcast. When tapped, the shortcut starts a fixed
        // activity class with ACTION_VIEW and the item's URI as its data.
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("duplicate", false); // 不允许重复创建
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);// 快捷方式的标题
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);// 快捷方式的图标
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName("com.tormetra.wbrowser", "com.tormetra.wbrowser.BrowserActivity");// 要启动的Activity
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setData(uri);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(addShortcutIntent);// 发送广播
    }

    /**
     * Decodes an image file as RGB_565, two bytes per pixel. When ConfigPrefs.isVersionChecked is
     * false it keeps only every second pixel, so a 200x200 file comes out as 100x100.
     */
    private Bitmap decodeBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        if (!ConfigPrefs.isVersionChecked(BrowserApplication.appContext)) {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Looks up a drawable by name and decodes it with the same RGB_565 and sampling rules as
     * decodeBitmapFromPath. If no drawable has that name, getIdentifier gives 0 and the decode
     * yields null, which getView uses to fall back to Glide.
     */
    private Bitmap decodeBitmapFromResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(BrowserApplication.appContext.getResources(), getResource(path));
        options.inJustDecodeBounds = false;
        if (!ConfigPrefs.isVersionChecked(BrowserApplication.appContext)) {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(BrowserApplication.appContext.getResources(), getResource(path), options);
    }

    /**
     * Prefers the icon file named by getIcon, read as bytes and decoded. If there is no icon or
     * reading it throws, a generated letter tile from getThumb is used instead.
     */
    private Bitmap getBitmap(int count) {
        try {
            if (items.get(count).getIcon() != null) {
                byte[] t = FileUtils.readFileBytes(items.get(count).getIcon());
                return BitmapFactory.decodeByteArray(t, 0, t.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value from getTitle must be non-empty, because substring(0, 1) throws on an empty
        // string.
        return getThumb(items.get(count).getTitle().substring(0, 1), items.get(count).getTagColor());
    }

    private int getResource(String name) {
        return BrowserApplication.appContext.getResources().getIdentifier(name, "drawable", BrowserApplication.appContext.getPackageName());
    }

    /**
     * Draws a 150x150 tile filled with the parsed color, with the name in white at size 81,
     * centered at x 75 with its baseline at y 100. If parseColor rejects the color string, the
     * exception is caught and the bitmap is returned without the fill and text.
     */
    private Bitmap getThumb(String name, String color) {
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
        try {
            Canvas cs = new Canvas(bitmap);
            Paint paint = new Paint();
            final int resultColor = Color.parseColor(color);
            paint.setColor(resultColor);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, 150, 150);
            cs.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(81);
            cs.drawText(name, 150 / 2, 100, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, the first item.
            int first = intent.getIntExtra("first", 0);
            int end = intent.getIntExtra("final", 0);
            if (first < 0 || end < 0 || first >= items.size() || end >= items.size()) {
                return;
            }
            // Both branches insert a copy of the item at the larger index before the smaller
            // index, then remove the old copy, which is now one slot further down. Example:
            // [A,B,C,D] with indices 3 and 1 becomes [A,D,B,C,D], then [A,D,B,C]. Equal indices
            // leave the list unchanged.
            if (first > end) {
                items.add(end, items.get(first));
                items.remove(first + 1);

            } else {
                items.add(first, items.get(end));
                items.remove(end + 1);
            }
        }
    };

    /**
     * Pins the item at "final" to the home screen, using its getTitle value as the label, its
     * link as the URI and getBitmap as the icon. An index outside the list is ignored.
     */
    private BroadcastReceiver shortcutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int end = intent.getIntExtra("final", 0);
            if (end < 0 || end >= items.size()) {
                return;
            }
            Bitmap bitmap = getBitmap(end);
            Uri uri = Uri.parse(items.get(end).getLink());
            addShortcut(items.get(end).getTitle(), uri, bitmap);
            Toast.makeText(context, "向桌面发送快捷方式成功", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Each receiver can be unregistered only once; a second call throws IllegalArgumentException.
     */
    public void unregisterReceivers() {
        context.unregisterReceiver(receiver);
        context.unregisterReceiver(shortcutReceiver);
    }

    /**
     * Deletes every row, then inserts the items in current list order, so the stored order follows
     * the grid. getSiteId must hold an integer or be null. Otherwise parseInt throws and the table
     * is left with only the rows written so far.
     */
    public void updateDatabase() {
        if (browserDao == null) {
            return;
        }
        browserDao.deleteAll();
        for (int i = 0; i < items.size(); i++) {
            TransferItem transferItem = new TransferItem();
            transferItem.setTarget(items.get(i).getLink());
            transferItem.setSource(items.get(i).getTitle());
            transferItem.setName(items.get(i).getIcon());
            transferItem.setPath(items.get(i).getCategory());
            transferItem.setKey(items.get(i).getTagColor());
            String tag = items.get(i).getSiteId();
            if (tag != null) {
                transferItem.setState(Integer.parseInt(tag));
            }
            browserDao.insert(transferItem);
        }
    }

    /**
     * i must be a valid index. The hide marker is cleared because indices shift after the removal,
     * and the old marker would otherwise hide a different tile.
     */
    public void deletInfo(int i) {
        if (browserDao == null) {
            return;
        }
        browserDao.deleteByLink(items.get(i).getLink());
        items.remove(i);
        mHidePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever items move.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DragViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item, parent, false);
            holder = DragViewHolder.create(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DragViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).getTitle());
        // Text color is set on every call because recycled views keep the color of their previous
        // item.
        if (BrowserApplication.nightMode) {
            holder.nameText.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#767676"));
        }
        // The listener captures this call's position, and each rebind replaces it with the current
        // one.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });
        String path = items.get(position).getIcon();
        if (path != null && !path.equals("")) {
            String resourceName = path;
            // For web icon URLs, the resource name is the last path segment minus its final four
            // characters. For example, ".../news.png" gives "news", so a bundled drawable is used
            // when one matches.
            if (path.startsWith("http")) {
                resourceName = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
            }
            if (decodeBitmapFromResource(resourceName) != null) {
                holder.iconView.setImageBitmap(decodeBitmapFromResource(resourceName));
            } else {
                GlideImageLoader.loadUrlInto(BrowserApplication.appContext, holder.iconView, path);
            }
        } else {
            // Items without an icon get a letter tile made from the first character of the title.
            holder.iconView.setImageBitmap(getThumb(items.get(position).getTitle().substring(0, 1),
                    items.get(position).getTagColor()));
        }
        //这里是将被选中的Item隐藏掉
        if (position == mHidePosition) {
            // INVISIBLE rather than GONE keeps the cell's space, so the other tiles do not shift.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 指定的Item设置为隐藏
     */
    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // notifyDataSetChanged makes getView apply the new hidden position at once.
        notifyDataSetChanged();
    }

    private void showDeleteDialog(final int position) {
        ConfirmDialog2 dialog = new ConfirmDialog2(context, new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Any exception from the database delete or the grid removal is printed and
                // dropped.
                try {
                    browserDao.deleteByLink(items.get(position).getLink());
                    gridview.removeItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        }, R.style.Dialog_BottomSheet);
        String name = items.get(position).getTitle();
        // Titles over seven characters are cut to their first six. An 8-character title shows 6
        // characters, and a 7-character title shows in full.
        if (name.length() > 7) {
            name = name.substring(0, 6);
        }
        dialog.setMessage("您确定要删除“" + name + "”吗?");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();//显示弹窗
        dialog.refreshLayout();//更新弹窗指定主题颜色
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Moves the dragged item one step at a time, shifting the items in between. Example:
        // [A,B,C,D] moved from 1 to 3 swaps to [A,C,B,D], then [A,C,D,B], and the final set writes
        // the same B at index 3 again. Both indices must be valid.
        ContentItem draggedItem = items.get(originalPosition);

        if (originalPosition < newPosition) {
            for (int position = originalPosition; position < newPosition; position++) {
                Collections.swap(items, position, position + 1);
            }
        } else if (originalPosition > newPosition) {
            for (int position = originalPosition; position > newPosition; position--) {
                Collections.swap(items, position, position - 1);
            }
        }
        items.set(newPosition, draggedItem);
    }

    /**
     * Holds the tile's three child views in the convertView tag, so recycled views skip
     * findViewById.
     */
    private static class DragViewHolder {
        ImageView iconView;
        TextView nameText;
        ImageView deleteButton;

        DragViewHolder(ImageView iconView, TextView nameText, ImageView deleteButton) {
            this.iconView = iconView;
            this.deleteButton = deleteButton;
            this.nameText = nameText;
        }

        public static DragViewHolder create(View rootView) {
            ImageView iconView = rootView.findViewById(R.id.item_image);
            ImageView deleteButton = rootView.findViewById(R.id.delete_view);
            TextView nameText = rootView.findViewById(R.id.item_name);
            return new DragViewHolder(iconView, nameText, deleteButton);
        }

    }
}
