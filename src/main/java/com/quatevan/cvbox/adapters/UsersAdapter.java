/*
 * Shows users from a Firestore query in a RecyclerView. The query goes to FirestoreAdapter, and
 * each row binds the snapshot that getSnapshot returns for its position. Holder.bind decodes the
 * snapshot into a User, fills name, job title, rate, profile image and average rating, and sends
 * that User to the listener when the row is tapped. The listener may be null; taps are then
 * ignored.
 */
package com.quatevan.cvbox.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.models.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class UsersAdapter extends FirestoreAdapter<UsersAdapter.Holder> {

    /**
     * RecyclerView adapter constructor.
     *
     * @param query the Firestore query.
     */
    public UsersAdapter(Query query, OnUserSelectedListener listener) {
        super(query);
        // The listener is set after super(query), and bind only reads it, so a null listener just
        // disables taps.
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new Holder(inflater.inflate(R.layout.employee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The listener is passed on each bind, because Holder is static and keeps no reference to
        // the adapter.
        holder.bind(getSnapshot(position), mListener);
    }

    public interface OnUserSelectedListener {
        /**
         * Receives the User decoded from the tapped row.
         */
        void onUserSelected(User user);

    }
    /**
     * This is the only listener, set once in the constructor. Null is allowed because bind checks
     * for it.
     */
    private OnUserSelectedListener mListener;

    static class Holder extends RecyclerView.ViewHolder {
        TextView rate;
        MaterialRatingBar mRatingIndicator;
        SimpleDraweeView profile_image;
        TextView name;
        TextView job_title;
        MaterialRippleLayout lyt_parent;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rate = itemView.findViewById(R.id.rate);
            mRatingIndicator = itemView.findViewById(R.id.restaurantRating);
            profile_image = itemView.findViewById(R.id.profile_image);
            name = itemView.findViewById(R.id.name);
            job_title = itemView.findViewById(R.id.job_title);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);


        }

        public void bind(DocumentSnapshot snapshot,
                         final OnUserSelectedListener listener) {
            // toObject fills the User from the document fields, so the field names must match
            // User's properties, such as job_title and avg_rating.
            User user = snapshot.toObject(User.class);
            name.setText(user.getName());
            job_title.setText(user.getJob_title());
            rate.setText(String.valueOf(user.getRate()));
            profile_image.setImageURI(user.getProfile_image());
            // The anonymous listener captures this bind's user, so a recycled row reports the user
            // it currently shows.
            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUserSelected(user);
                    }
                }
            });
            // avg_rating is narrowed to float because the rating bar takes a float, while rate is
            // shown as text.
            mRatingIndicator.setRating((float) user.getAvg_rating());
            rate.setText(String.valueOf(user.getRate()));

        }
    }
}
