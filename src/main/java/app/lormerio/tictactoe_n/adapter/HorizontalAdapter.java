/*
 * Shows each profileSelect entry as a row inflated from item_profile, with its drawable and a lock
 * view shown or hidden by the entry's locked flag. The constructor keeps the caller's list itself,
 * so later changes to it reach the rows once the adapter is notified.
 */
package app.lormerio.tictactoe_n.adapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.lormerio.tictactoe_n.R;
import app.lormerio.tictactoe_n.pojos.profileSelect;

/**
 * Shows the profile pictures in a row, each with a "Locked" label while it has not been bought.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private final List<profileSelect> items;
    private final Application application;

    public HorizontalAdapter(List<profileSelect> items, Application application) {
        this.items = items;
        this.application = application;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View lock;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.profileImage);
            lock = view.findViewById(R.id.profileLock);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context; attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(application).inflate(R.layout.item_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        profileSelect item = items.get(position);
        holder.image.setImageResource(item.image);
        // Visibility is set on every bind, so a recycled holder that last showed a locked entry
        // does not keep the label for an unlocked one.
        holder.lock.setVisibility(item.locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
