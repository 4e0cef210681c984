/*
 * Binds ContactModel entries to contact_cell rows, showing each contact's name and address. Row
 * clicks and long clicks are passed to a ContactEditorListener along with the row's position at
 * the moment of the click. The list is kept by reference, so removeItem and restoreItem change the
 * owner's list and then send per-item notifications that let the RecyclerView animate the change.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {


    /**
     * This is the same object the owner holds, so changes made here are visible to it.
     */
    ArrayList<ContactModel> list;
    Context mContext;
    ContactEditorListener editContactListener;

    public ContactAdapter(Context mContext,ArrayList<ContactModel> listdata , ContactEditorListener editContactListener) {
        this.mContext = mContext;
         this.list = listdata;
        this.editContactListener = editContactListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ContactModel contact = list.get(position);
        holder.name.setText(contact.getContact_name());
        holder.address_contact.setText(contact.getContact_address());
        // A plain click goes to contactEditListener and a long click goes to
        // contactDeleteListener.
        holder.contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The row's position now: rows shifted by removeItem or restoreItem are not bound
               // again.
               editContactListener.contactEditListener(view,holder,holder.getAdapterPosition());
            }
        });
        holder.contactLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
               editContactListener.contactDeleteListener(view,holder,holder.getAdapterPosition());
                // The long press is consumed, so the click does not also fire on release.
                return true;
            }
        });

    }

    /**
     * The position must be in range, or ArrayList.remove throws IndexOutOfBoundsException before
     * any notification is sent.
     */
    public void removeItem(int position) {
        list.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
       }

    /**
     * Reinserts the item at its old index and shifts later rows down. An index equal to the size
     * appends: undoing the removal of the last of 3 rows inserts at index 2 into a list of 2.
     */
    public void restoreItem(ContactModel item, int position) {
        list.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, address_contact;
        public RelativeLayout viewBackground;
        /**
         * The row layout that receives both the click listener and the long-click listener.
         */
        LinearLayout contactLayout;

        public MyViewHolder(View view) {
            super(view);
            name =  view.findViewById(R.id._name_contact);
            address_contact =  view.findViewById(R.id.address_contact);
             contactLayout = view.findViewById(R.id.contact_layout);

        }
    }


    /**
     * Implemented by the screen that owns the list; both methods receive the adapter position read
     * at click time.
     */
    public interface ContactEditorListener{
        public void contactEditListener(View view , MyViewHolder holder,int position);
        public void contactDeleteListener(View view , MyViewHolder holder ,int position);
    }
    public void contactUpdated(){

    }
}
