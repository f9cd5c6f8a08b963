/*
 * Lists user scripts in a RecyclerView. Each row shows the title, the domain, up to the first 100
 * characters of the script text and an on/off switch icon. A switchtype of 1 means on and any
 * other value means off. Tapping the switch flips it, stores 1 or 2 in the entity and writes the
 * same value through HistoryDao.updateSwitch. Taps on the row and on its action area go to the two
 * listener interfaces, which must be set before the first tap.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.tormetra.publiccode.common.UiUpdater;

import java.util.List;

public class ScriptListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ScriptEntity> scripts;
    /**
     * A scratch value, recomputed from the entity on each bind and each switch tap. It carries no
     * state between rows.
     */
    private boolean enabled;

    private HistoryDao scriptDao;
    private OnItemClickListener itemClickListener;
    private OnEntityClickListener entityClickListener;

    public ScriptListAdapter(Context context, List<ScriptEntity> scripts) {
        this.context = context;
        this.scripts = scripts;
        // scriptDao stays null when the database is unavailable; the switch then does nothing.
        SQLiteDatabase database=DatabaseHelper.getInstance().getDatabase();
        if(database!=null) {
            scriptDao= new HistoryDao(database, BrowserApplication.getInstance());
        }
    }

    @Override
    public int getItemCount() {
        return scripts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myHolder= (MyViewHolder) holder;
        //显示内容
        enabled=scripts.get(position).getSwitchtype()==1;
        myHolder.titleText.setText(scripts.get(position).getTitle());
        myHolder.domainText.setText(scripts.get(position).getDomain());
        myHolder.switchImage.setBackgroundResource(enabled?R.drawable.script_switch_open:R.drawable.script_switch_close);

        final String jsHtml = scripts.get(position).getJshtml();
        // The script text is set in a Runnable posted to its view, so it appears after this bind
        // returns, followed by UiUpdater.update(). Example: a 250-character script shows
        // characters 0 to 99, and one of exactly 100 characters is shown whole.
        myHolder.scriptText.post(new Runnable() {
            @Override
            public void run() {
                myHolder.scriptText.setText(jsHtml.length()>100?jsHtml.substring(0,100):jsHtml);
                UiUpdater.update();
            }
        });

        // position is the value captured at bind time. setScripts rebinds every row, so it is
        // refreshed when the list is replaced.
        myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });

        //开关
        myHolder.switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(scriptDao==null) {
                    return;
                }
                // Flips the tapped row's own state.
                enabled=scripts.get(position).getSwitchtype()!=1;
                scripts.get(position).setSwitchtype(enabled?1:2);
                // The database row is found by the entity's id, not by its list position.
                scriptDao.updateSwitch(enabled?1:2,scripts.get(position).getId());
                myHolder.switchImage.setBackgroundResource(enabled?R.drawable.script_switch_open:R.drawable.script_switch_close);
            }
        });

        myHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScriptEntity scriptEntity=scripts.get(position);
                entityClickListener.onEntityClick(view,scriptEntity);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the root's layout params without attaching
        // the row; RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.scripts_list_items, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout actionLayout;
        ImageView switchImage;
        TextView titleText, domainText;
        TextView scriptText;
        LinearLayout itemLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            actionLayout=itemView.findViewById(R.id.action_layout);
            titleText=itemView.findViewById(R.id.title_text);
            domainText=itemView.findViewById(R.id.domain_text);
            switchImage=itemView.findViewById(R.id.switch_icon);
            scriptText=itemView.findViewById(R.id.script_text);
            itemLayout=itemView.findViewById(R.id.itemLayout);
        }
    }

    public void setEntityClickListener(OnEntityClickListener entityClickListener) {
        this.entityClickListener = entityClickListener;
    }

    /**
     * Replaces the list reference and redraws every row. The adapter then reads the caller's list
     * directly.
     */
    public void setScripts(List<ScriptEntity> scripts) {
        this.scripts = scripts;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }


    public interface OnEntityClickListener{
        void onEntityClick(View view, ScriptEntity entity);
    }

}
