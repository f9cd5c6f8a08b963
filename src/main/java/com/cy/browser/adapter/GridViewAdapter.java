/*
 * Shows site shortcuts as a RecyclerView grid with an edit mode, in which each cell shows a delete
 * button and a touch starts a drag through the attached ItemTouchHelper. Binding picks label
 * colors and the badge background from the night mode flag and the stored wallpaper setting. It
 * picks the icon from a bundled drawable, a drawable named in the icon URL, the URL itself, or a
 * generated letter tile. The adapter holds the caller's list by reference, so deletions here
 * change that same list. Leaving edit mode while BrowserApplication.gridReordered is set rewrites
 * the DAO table from the list, and deletions go through a confirm dialog that removes the entry
 * from both the DAO and the list.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.entity.TransferItem;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.GlideImageLoader;
import com.cy.browser.view.dialog.ConfirmDialog2;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContentItem> items;
    /**
     * Scratch copy used only by syncToDatabase, which clears and refills it on each call.
     */
    private List<ContentItem> displayedItems = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean editMode = false;
    private Context context;
    private ItemTouchHelper touchHelper;
    /**
     * Stays null when the global database is not open at construction; syncToDatabase and the
     * delete confirmation then do nothing.
     */
    HistoryDao siteDao;

    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it changes whenever items move or are removed.
        return position;
    }

    public GridViewAdapter(Context context, List<ContentItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // 从全局数据库获取DAO
        SQLiteDatabase globalDb = DatabaseHelper.getInstance().getDatabase();
        // The DAO is created only here, so it depends on the database being open when the adapter
        // is built.
        if (globalDb != null) {
            siteDao = new HistoryDao(globalDb, BrowserApplication.getInstance());
        }
    }


    /**
     * The new list is stored before the sync, so syncToDatabase writes the list passed in rather
     * than the previous one; the full refresh then rebinds every cell so delete buttons and drag
     * handling follow the new mode.
     */
    public void setItems(List<ContentItem> items,boolean edit) {
        editMode = edit;
        this.items = items;
        // 退出编辑状态时同步到数据库
        if (!edit && BrowserApplication.gridReordered) {
            syncToDatabase();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app, null, false);
        return new ItemViewHolder(view);
    }

    /**
     * Must be set before edit mode is used, because the touch listener calls startDrag on it
     * without a null check.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.touchHelper = itemTouchHelper;
    }

    public boolean isEditMode() {
        return editMode;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        RelativeLayout badgeLayout;
        ImageView iconView;
        RelativeLayout itemLayout;
        ImageView deleteButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
            iconView = itemView.findViewById(R.id.bkg);
            itemLayout = itemView.findViewById(R.id.app_select);
            subtitleText = itemView.findViewById(R.id.title_tag);
            badgeLayout = itemView.findViewById(R.id.badge);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // Show/hide delete button based on edit mode
        itemHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The click handlers capture the bind-time position, while the long-click handler below
        // reads the holder's current layout position; full refreshes after setItems and deletion
        // rebind cells so captured positions match the list again.
        itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm(position);
            }
        });

        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener and longClickListener are called without null checks, so both must
                // be set before the grid can be tapped.
                clickListener.onItemClick(itemHolder.itemLayout, position);
            }
        });
        itemHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getLayoutPosition();
                longClickListener.onItemLongClick(itemHolder.itemLayout, pos);
                return true;
            }
        });

        // Returning true in edit mode consumes the touch, so the view's own click and long-click
        // handling does not run then; returning false outside edit mode leaves them working.
        itemHolder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断是否拖拽模式
                if (!editMode) {
                    return false;
                } else {
                    //手指按下触发拖拽
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(holder);
                    }
                    return true;
                }
            }
        });

        // getTitle holds the label text here. When it is empty, the labels keep whatever a
        // recycled view last showed.
        if (items.get(position).getTitle() == null || items.get(position).getTitle().isEmpty()) {
        } else {
            itemHolder.titleText.setText(items.get(position).getTitle());
            itemHolder.subtitleText.setText(items.get(position).getTitle());
        }
        // When BrowserApplication.nightMode is set, the night wallpaper setting and white title
        // text are used. Otherwise the daytime setting and dark title text are used.
        if (BrowserApplication.nightMode) {
            final String urlStr = ConfigPrefs.getNightWallpaperUrl(context);
            if (urlStr != null && !urlStr.equals("")) {
                itemHolder.titleText.setVisibility(View.GONE);
                itemHolder.badgeLayout.setVisibility(View.VISIBLE);
                // Only the text before the first match of the pattern .viax is compared, and a
                // value with no match is compared whole. A leading segment of false picks the
                // light badge with dark text; anything else picks the dark badge with white text.
                final String s = urlStr.split(".viax")[0];
                if (s.equals("false")) {
                    itemHolder.badgeLayout.setBackground(BrowserApplication.appContext.getResources().getDrawable(R.drawable.icon_tag_bg));
                    itemHolder.subtitleText.setTextColor(Color.parseColor("#FF333333"));
                } else {
                    itemHolder.badgeLayout.setBackground(BrowserApplication.appContext.getResources().getDrawable(R.drawable.icon_tag_bg_night));
                    itemHolder.subtitleText.setTextColor(Color.parseColor("#FFFFFF"));

                }
            } else {
                itemHolder.badgeLayout.setVisibility(View.GONE);
                itemHolder.titleText.setVisibility(View.VISIBLE);
            }
            // Set outside the wallpaper branches, so the title text is white in night mode even
            // while it is hidden behind the badge.
            itemHolder.titleText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            final String urlStr = ConfigPrefs.getDaytimeWallpaperUrl(context);
            if (urlStr != null && !urlStr.equals("")) {
                itemHolder.titleText.setVisibility(View.GONE);
                itemHolder.badgeLayout.setVisibility(View.VISIBLE);
                // Same choice as in the night branch; only the stored setting that is read
                // differs.
                final String s = urlStr.split(".viax")[0];
                if (s.equals("false")) {
                    itemHolder.badgeLayout.setBackground(BrowserApplication.appContext.getResources().getDrawable(R.drawable.icon_tag_bg));
                    itemHolder.subtitleText.setTextColor(Color.parseColor("#FF333333"));
                } else {
                    itemHolder.badgeLayout.setBackground(BrowserApplication.appContext.getResources().getDrawable(R.drawable.icon_tag_bg_night));
                    itemHolder.subtitleText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                itemHolder.badgeLayout.setVisibility(View.GONE);
                itemHolder.titleText.setVisibility(View.VISIBLE);
            }
            // Dark title text for daytime, applied whichever label ends up visible.
            itemHolder.titleText.setTextColor(Color.parseColor("#333333"));
        }
        // getIcon chooses the icon. Three fixed keys map to bundled drawables, any other value is
        // tried as a drawable name and then as a URL, and a null or empty value gives a letter
        // tile whose color string comes from getTagColor, so getTitle must then be non-empty.
        final String description = items.get(position).getIcon();
        // With an empty description, the icon is drawn from the first character of getTitle on
        // a background parsed from getName. Both must then be set, and getName must be a color
        // such as "#FF5722".
        if (description != null && !description.equals("")) {
            //是问题反馈页面
    if (description.equals("questiondiscussion")) {
        GlideImageLoader.loadResourceInto(context, itemHolder.iconView, R.drawable.feedback_icon);
    } else if (description.equals("wallpapercenter")) {
        GlideImageLoader.loadResourceInto(context, itemHolder.iconView, R.drawable.wallpapercenter_icon);
        } else if (description.equals("addwebsite")) {
    GlideImageLoader.loadResourceInto(context, itemHolder.iconView, R.drawable.add_icon);
        // The add tile hides both labels, overriding the visibility set by the wallpaper branch
        // above.
        itemHolder.titleText.setVisibility(View.GONE);
        itemHolder.badgeLayout.setVisibility(View.GONE);
        } else {
    String url = description;
    try {
        if (url.startsWith("http")) {
    // Keeps the last path segment minus its final four characters, so a value starting with http
    // and ending in /icons/news.png gives news. A value too short for this throws, the exception
    // is caught, and url stays the full description.
    url = url.substring((url.lastIndexOf("/") + 1), (url.length() - 4));
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    // A drawable found under that name is shown directly; when none decodes, bitmap is null and
    // the full description is loaded as a remote URL instead.
    Bitmap bitmap = loadBitmap(url);
    if (bitmap != null) {
    GlideImageLoader.loadBitmapInto(context, itemHolder.iconView, bitmap);
        } else {
    GlideImageLoader.loadUrlInto(context, itemHolder.iconView, description);
        }
        }
        } else {
        // 没有图标时用首字生成图标
        itemHolder.iconView.setImageBitmap(createTextBitmap(items.get(position).getTitle().substring(0, 1), items.get(position).getTagColor()));
        }
        }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    /**
     * 将当前显示的items同步到数据库
     * 用于在编辑模式下拖动或删除item后保存状态
     */
    public void syncToDatabase() {
        // Writes every item except the last, so items must hold at least one entry; with an empty
        // list, remove(-1) throws IndexOutOfBoundsException.
        if(siteDao == null) return;

        // 清空之前的数据
        displayedItems.clear();
        // 获取当前items中的所有条目
        displayedItems.addAll(items);

        // 移除最后一条数据
        displayedItems.remove(items.size() - 1);

        // 清空数据库并插入新数据
        ArrayList<TransferItem> rows = siteDao.getAll();
        // The old rows are read before deleteAll so that each rewritten row can keep its stored
        // type.
        siteDao.deleteAll();

        for (int i = 0; i < displayedItems.size(); i++) {
            TransferItem data = new TransferItem();
            data.setTarget(displayedItems.get(i).getLink());
            data.setSource(displayedItems.get(i).getTitle());
            data.setName(displayedItems.get(i).getIcon());
            data.setPath(displayedItems.get(i).getCategory());
            data.setKey(displayedItems.get(i).getTagColor());
            String siteId = displayedItems.get(i).getSiteId();
            // getSiteId must be numeric or null. Null leaves the state unset, and other text
            // throws NumberFormatException.
            if (siteId != null)
                data.setState(Integer.parseInt(siteId));
            // A site keeps the position (server list) its row was stored under.
            for (TransferItem row : rows) {
                // Matching is by link. When several old rows share a link the last one wins, and
                // with no match the type is left as a new TransferItem starts it; getTarget of
                // each stored row must be non-null.
                if (row.getTarget().equals(data.getTarget())) data.setType(row.getType());
            }
            // Rows are inserted one at a time in the list's current order, which reflects any drag
            // reordering.
            siteDao.insert(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    /**
     * Decodes one of this app's drawables by name and returns null when none decodes;
     * getDrawableResId yields 0 for an unknown name.
     */
    private Bitmap loadBitmap(String param) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), getDrawableResId(param));
        // 设置为false，真正读取图片内容
        options.inJustDecodeBounds = false;
        // When ConfigPrefs.isVersionChecked is false, the image is decoded at half width and half
        // height, which is a quarter of the pixels.
        if (!ConfigPrefs.isVersionChecked(BrowserApplication.appContext)) {
            options.inSampleSize = 2;
        }
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getDrawableResId(param), options);
        return bitmap;
    }

    private int getDrawableResId(String name){
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * customName is the character drawn, and text is the background color string for
     * Color.parseColor, such as #FF5722.
     */
    private Bitmap createTextBitmap(String customName, String text) {
        // 创建一个 150x150 的空 Bitmap
        final int bitmapWidth = 150;
        final int bitmapHeight = 150;
        // RGB_565 has no alpha, so the tile is opaque.
        Bitmap textBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);

        try {
            // 创建一个 Canvas，以便我们可以在 Bitmap 上绘制
            Canvas canvas = new Canvas(textBitmap);
            // 设置背景颜色
            Paint paint = new Paint();
            // An unparsable color throws IllegalArgumentException, which the catch absorbs, so the
            // bitmap is returned without the fill or the letter.
            paint.setColor(Color.parseColor(text));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            canvas.drawRect(rect, paint);

            // 设置文本样式
            paint.setColor(Color.WHITE); // 设置文本颜色为白色
            paint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐
            paint.setTextSize(81); // 设置文本大小为 81

            // 计算文本在画布上的位置
            int xPos = bitmapWidth / 2;
            // The baseline is 25 pixels below center, at (75, 100), to offset the glyph height
            // that sits above the baseline.
            int yPos = bitmapHeight / 2 + 25;

            // 在画布上绘制文本
            canvas.drawText(customName, xPos, yPos, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return textBitmap;
    }

    private void showDeleteConfirm(final int position) {
        ConfirmDialog2 dialog = new ConfirmDialog2(context, new ConfirmDialog2.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                // Without a DAO the confirmation removes nothing, neither the stored row nor the
                // list entry.
                if(siteDao == null)return;
                // Deleting either of these two fixed entries also records a flag in ConfigPrefs.
                if (items.get(position).getLink().equals("https://gotobbs/")) {
                    ConfigPrefs.setRecordDelProblem(BrowserApplication.appContext, true);
                }
                if (items.get(position).getLink().equals("https://gotobz/")){
                    ConfigPrefs.setDeleteBiziItem(BrowserApplication.appContext,true);
                }
                // The stored row goes first, then the list entry. The full refresh rebinds every
                // cell so that positions captured by click handlers shift past the removed item.
                siteDao.deleteByLink(items.get(position).getLink());
                items.remove(position);
                notifyDataSetChanged();

            }

            @Override
            public void onCancel() {
            }
        },R.style.dialog_default);

        String Name = items.get(position).getTitle();
        // Titles longer than seven characters are cut to their first six; a 7-character title
        // stays whole, while an 8-character one keeps 6.
        if (Name.length()> 7) {
            Name = Name.substring(0, 6);
        }
        dialog.setMessage("您确定要删除“"+Name+"”吗?");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();
        // refreshLayout is called after show, once the dialog is on screen.
        dialog.refreshLayout();
    }
}
