/*
 * Lists search engines in a RecyclerView and marks each row whose engine domain appears inside the
 * default search URL stored in AppPrefs. Marked rows get a check mark and a highlight color.
 * Tapping a row matches its display name against a fixed set of names, stores that engine's URL
 * from AppPrefs as the default, and sets the search-engine-changed flag. It then rebinds every row
 * so the mark follows the new default. The adapter keeps no selected index of its own; the
 * selection lives only in AppPrefs.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.SearchEngineBean;
import com.cy.browser.prefs.AppPrefs;

import java.util.List;

import com.cy.browser.R;

public class SearchEngineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so its size is what getItemCount reports.
     */
    private List<SearchEngineBean> engines;
    private Context context;

    public SearchEngineAdapter(List<SearchEngineBean> models, Context context) {
        this.engines = models;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return engines.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        viewHolder.nameView.setText(engines.get(position).getEngineName());

        // A plain substring test, so any row whose domain occurs anywhere in the stored URL is
        // marked; two engines whose domains both occur would both show the check mark.
        boolean searchUrlName = AppPrefs.getInstance().getDefaultSearchUrl(context).contains(engines.get(position).getEngineDomain());

        viewHolder.checkMark.setVisibility(searchUrlName ? View.VISIBLE : View.GONE);
        // A selected row uses edit_text_color in both themes; other rows use tv_night or
        // edit_text_color_day, depending on BrowserApplication.nightMode.
        viewHolder.nameView.setTextColor(searchUrlName ? context.getResources().getColor(R.color.edit_text_color) : context.getResources().getColor(BrowserApplication.nightMode?R.color.tv_night:R.color.edit_text_color_day));

        // A new listener is set on every bind, replacing any listener left on a recycled holder;
        // it looks up the engine by the position from this bind.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is on the display name, not the domain, so a row whose name is outside
                // the listed cases changes no preference, though the rows are still rebound below.
                switch (engines.get(position).getEngineName()) {
                    case "谷歌":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getGoogleSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "百度":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getBaiduSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "神马":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getShenmaSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "360":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getThreeZeroSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "Yandex":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getYandexSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "搜狗":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getSougouSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "DuckDuckGo":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getDuckSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "Qwant":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getQwantSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                    case "Yahoo":
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getYahooSearchUrl(context));
                        AppPrefs.getInstance().setSearchEngineChanged(context, true);
                        break;
                }
                // Rebinds all rows so the substring test above reruns against the newly stored URL
                // and the check mark and colors move.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the item root's layout_ attributes have no parent to
        // resolve against, so RecyclerView gives the row its own default layout params.
        View view = View.inflate(context, R.layout.search_engine_item, null);

        return new SearchViewHolder(view);
    }

    /**
     * Looks up the row's container, name and check-mark views once per holder so binds skip
     * findViewById.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkMark;
        RelativeLayout container;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_container);
            nameView = itemView.findViewById(R.id.search_engine_name);
            checkMark = itemView.findViewById(R.id.search_engine_checkMark);
        }
    }
}
