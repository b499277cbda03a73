/*
 * Adapts a RecyclerView to a Firestore query that the adapter listens to itself. startListening
 * registers this adapter as the query's snapshot listener, and each onEvent swaps in the new
 * document list and redraws. stopListening removes the registration and empties the list.
 * Subclasses read rows through getSnapshot and may override onError and onDataChanged, both of
 * which are empty here.
 */
package com.quatevan.cvbox.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a live Firestore query: between startListening and stopListening it
 * keeps the latest result of the query and refreshes the list on each change.
 */
public abstract class FirestoreAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements EventListener<QuerySnapshot> {

    private final Query mQuery;
    private ListenerRegistration mRegistration;
    /**
     * Starts empty, so getItemCount is 0 until the first snapshot arrives.
     */
    private List<DocumentSnapshot> mSnapshots = new ArrayList<>();

    public FirestoreAdapter(Query query) {
        mQuery = query;
    }

    @Override
    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
        // On an error the previous list stays on screen, and only onError hears of it.
        if (e != null) {
            onError(e);
            return;
        }
        mSnapshots = documentSnapshots.getDocuments();
        notifyDataSetChanged();
        onDataChanged();
    }

    public void startListening() {
        // The null check means repeated calls add no second listener.
        if (mRegistration == null) {
            mRegistration = mQuery.addSnapshotListener(this);
        }
    }

    public void stopListening() {
        if (mRegistration != null) {
            mRegistration.remove();
            mRegistration = null;
        }
        mSnapshots.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    protected DocumentSnapshot getSnapshot(int index) {
        return mSnapshots.get(index);
    }

    protected void onError(FirebaseFirestoreException e) {
    }

    protected void onDataChanged() {
    }
}
