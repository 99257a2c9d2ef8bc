/*
 * Stand-in for FirebaseUI's FirebaseRecyclerAdapter (the served versions are built on the old
 * support library and can't take androidx's RecyclerView): one row per child of the reference,
 * in order, refreshed whenever the data changes until cleanup() is called.
 */
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final DatabaseReference ref;
    private final ValueEventListener listener;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference ref) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.ref = ref;
        listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                snapshots.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    snapshots.add(child);
                }
                // Every change redraws all rows here, whereas FirebaseUI's adapter reports each
                // inserted, changed, moved or removed row on its own.
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** Stops following the reference. */
    public void cleanup() {
        ref.removeEventListener(listener);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't make " + viewHolderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        populateViewHolder(holder, snapshots.get(position).getValue(modelClass), position);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }
}
