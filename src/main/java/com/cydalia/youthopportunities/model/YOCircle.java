/*
 * Carries one blog post as ten string fields and implements Parcelable so it can travel inside an
 * Intent. writeToParcel writes the fields in one fixed order, the Parcel constructor reads them
 * back in that same order, and CREATOR calls that constructor to rebuild the object on the other
 * side. Some fields have only setters, so they pass through the parcel but no shown getter reads
 * them back.
 */
package com.cydalia.youthopportunities.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post of the Circle blog; passed to YOCircleDetailsActivity as the "circle_details" extra.
 */
public class YOCircle implements Parcelable {

    private String id;
    private String mDate;
    private String title;
    private String content;
    private String excerpt;
    private String author;
    private String avatarUrls;
    private String link;
    private String imgURL;
    private String term;

    /**
     * Android finds this public static field by its name when it unpacks the object; newArray
     * serves the typed arrays that parcels of several posts need.
     */
    public static final Creator<YOCircle> CREATOR = new Creator<YOCircle>() {
        @Override
        public YOCircle createFromParcel(Parcel in) {
            return new YOCircle(in);
        }

        @Override
        public YOCircle[] newArray(int size) {
            return new YOCircle[size];
        }
    };

    public YOCircle() {
    }

    /**
     * The read order must match writeToParcel field for field. Every field is a String, so two
     * swapped lines would exchange values without any error.
     */
    protected YOCircle(Parcel in) {
        id = in.readString();
        mDate = in.readString();
        title = in.readString();
        content = in.readString();
        excerpt = in.readString();
        author = in.readString();
        avatarUrls = in.readString();
        link = in.readString();
        imgURL = in.readString();
        term = in.readString();
    }

    /**
     * A new field has to be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mDate);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(excerpt);
        dest.writeString(author);
        dest.writeString(avatarUrls);
        dest.writeString(link);
        dest.writeString(imgURL);
        dest.writeString(term);
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatarUrls(String avatarUrls) {
        this.avatarUrls = avatarUrls;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
