/*
 * Binds each Person to a row of row_discover_people_list: name, profile picture with a
 * placeholder, a favourite icon picked by isFavourite and the talent names joined with " | ".
 * BaseListAdapter holds the items and the clickListener, and the two overrides pass straight to
 * createHolder and bindPerson. Each ViewHolder reports taps on the favourite icon and on the row
 * container to that listener with the tapped adapter position.
 */
package com.vellavia.talent.view.dashBoard.people

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.responses.Person
import com.vellavia.talent.support.utils.BaseListAdapter
import com.vellavia.talent.support.utils.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The item type allows null, but bindPerson casts each bound item to Person, so a null at a shown
 * position throws on bind.
 */
class PeopleAdapter(items: ArrayList<Person?>) :
    BaseListAdapter<PeopleAdapter.ViewHolder, Person?>(items) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return createHolder(parent, viewType)
    }

    override fun bindItemViewHolder(viewHolder: ViewHolder, position: Int) {

        bindPerson(viewHolder, position)

    }

    protected fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing parent with attachToRoot false gives the row its RecyclerView layout params
        // without adding it; RecyclerView attaches rows itself.
        val view = inflater.inflate(R.layout.row_discover_people_list, parent, false)
        return ViewHolder(view)
    }

    protected fun bindPerson(viewHolder: ViewHolder, position: Int) {

        val person = getItem(position) as Person
        viewHolder.userName.text = person.name
        ImageLoader.loadImage(
            viewHolder.profileImage,
            person.pictureUrl,
            R.drawable.icn_profile_place_holder,
            false
        )

        // Both branches set an icon, so a recycled row never keeps the previous person's favourite
        // state.
        if(person.isFavourite){
            ImageLoader.loadImage(
                viewHolder.favIcon,
                "",
                R.drawable.icn_favorite_selected,
                false
            )
        }else{
            ImageLoader.loadImage(
                viewHolder.favIcon,
                "",
                R.drawable.icn_favorite_normal,
                false
            )
        }

        // The text is rebuilt on every bind. When there are no talents it is cleared, so a
        // recycled row drops its previous talent text.
        var talent = ""
        // A null talents list skips the loop. A null entry adds "null | ". Example: talents Dance
        // and Singing build "Dance | Singing | ", which becomes "Dance | Singing".
        person.talents?.forEach{
            talent += it?.talentName  + " | "
        }
        // talent is non-empty exactly when the list held at least one entry, since each one adds
        // at least the three-character separator.
        if(!TextUtils.isEmpty(talent)){
            // drop the trailing " | " separator
            viewHolder.talentsText.text = talent.substring(0, talent.length - 3)
        }else{
            viewHolder.talentsText.text = ""
        }

    }

    /**
     * Inner class so onClick can reach the adapter's clickListener. Both the favourite icon
     * and the row container report here, and the clicked view lets the listener tell them apart.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val profileImage: CircleImageView
        val userName: AppCompatTextView
        val talentsText: AppCompatTextView
        val favIcon : AppCompatImageView

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        init {

            favIcon = itemView.findViewById(R.id.img_fav)
            profileImage = itemView.findViewById(R.id.img_user_profile)
            userName = itemView.findViewById(R.id.txt_user_name)
            talentsText = itemView.findViewById(R.id.txt_user_talents)
            favIcon.setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.row_container).setOnClickListener(this)
        }


        /**
         * adapterPosition is read at tap time, so it follows inserts and removals since binding;
         * it is RecyclerView.NO_POSITION (-1) while the row is being removed, and the listener
         * then gets -1.
         */
        override fun onClick(view: View?) {

            if (clickListener != null) {
                clickListener?.onItemClick(adapterPosition, view)
            }

        }
    }
}
