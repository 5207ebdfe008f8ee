/*
 * Lists ContactModel entries under letter headers, each row showing a name and an avatar that is
 * either loaded from a URL or drawn as a coloured letter. setData swaps in a new list and
 * refreshes the view. getView then uses the SectionIndexer methods to decide, row by row, whether
 * to show the letter header and the separator. A section is the character code of a contact's
 * first sort letter, so contacts sharing a letter must sit next to each other, as they do after
 * sorting with ContactComparator.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.database.ContactModel;
import com.talrorel.student.common.widget.AvatarColors;
import com.talrorel.student.common.widget.LetterAvatarFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private DisplayImageOptions imageOptions;
    private List<ContactModel> contacts;
    private Context context;

    public ContactAdapter(Context context) {
        this.context = context;
        // URL avatars share these options: a placeholder while loading, the failure image for
        // empty or failed URIs, memory and disk caching, RGB_565 bitmaps and a circular displayer.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading).showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The list is kept by reference, not copied, and getCount reads its size each time it is
     * called.
     */
    public void setData(List<ContactModel> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null while no list has been set, whereas getItem indexes the list directly.
     */
    public ContactModel getContact(int position) {
        if (contacts != null) {
            return contacts.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder contactViewHolder;
        if (convertView == null) {
            contactViewHolder = new ContactViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.adapter_contact, null);
            contactViewHolder.titleText = (TextView) convertView.findViewById(R.id.contact_title_text);
            contactViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.contact_layout);
            contactViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.contact_head_image);
            contactViewHolder.nameText = (TextView) convertView.findViewById(R.id.contact_name_text);
            contactViewHolder.separatorView = convertView.findViewById(R.id.v_separator);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }
        // A row shows its header only when it is the first index of its section. For sort letters
        // A, A, B, rows 0 and 2 show a header and row 1 hides its header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            contactViewHolder.titleText.setVisibility(View.VISIBLE);
            contactViewHolder.titleText.setText(contacts.get(position).getSortLetters());
        } else {
            contactViewHolder.titleText.setVisibility(View.GONE);
        }
        // The separator is hidden on the last row and on any row whose next row starts a new
        // section, so a separator never sits just above a header. In A, A, B only row 0 keeps it.
        if (position == getCount() - 1) {
            contactViewHolder.separatorView.setVisibility(View.GONE);
        } else {
            if (position + 1 == getPositionForSection(getSectionForPosition(position + 1))) {
                contactViewHolder.separatorView.setVisibility(View.GONE);
            } else {
                contactViewHolder.separatorView.setVisibility(View.VISIBLE);
            }
        }
        contactViewHolder.nameText.setText(contacts.get(position).getName());
        loadAvatar(contactViewHolder.avatarImage, contacts.get(position).getAvatar(), contacts.get(position).getName());
        return convertView;
    }

    /**
     * With no avatar URL, draws the first character of the trimmed name in a colour picked from
     * the name. A blank name falls back to the xue string resource and the default colour.
     * Otherwise the URL is loaded with the circular options.
     */
    private void loadAvatar(ImageView imageViewOfAvatar, String avatar, String name) {
        if (StringUtils.isBlank(avatar)) {
            AvatarColors avatarColors = AvatarColors.instance;
            String text;
            int color;
            if (StringUtils.isBlank(name)) {
                text = StudentApplication.getCurrentApplication().getBaseContext().getResources().getString(R.string.xue);
                color = avatarColors.getDefaultColor();
            } else {
                text = name.trim().substring(0, 1);
                color = avatarColors.getColor(name);
            }
            Drawable roundtext = LetterAvatarFactory.getInstance()
                    .setShape().setBorderWidth(4).setBold().create(text, color);
            imageViewOfAvatar.setImageDrawable(roundtext);
        } else {
            ImageLoader.getInstance().displayImage(avatar, imageViewOfAvatar, imageOptions);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (contacts.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return contacts.get(position).getSortLetters().charAt(0);
    }

    class ContactViewHolder {

        TextView titleText;
        LinearLayout itemLayout;
        ImageView avatarImage;
        TextView nameText;
        View separatorView;

    }

}
