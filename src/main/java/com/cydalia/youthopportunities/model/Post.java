/*
 * Holds one post's fields as strings plus three booleans. The loaders fill it from the API JSON,
 * and it passes between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel read and write the fields in one fixed order, with each boolean as a single byte,
 * and CREATOR rebuilds instances from that stream. Any new field must be written and read at the
 * same position in both methods.
 */
package com.cydalia.youthopportunities.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is a Model Class for Posts
 */

public class Post implements Parcelable {

    /**
     * Kept as text even when the JSON value is numeric.
     */
    private String id;
    private String title;
    private String content;
    /**
     * benefits through fundingType hold "0" when PostDetailsLoader found the key missing or null.
     * SearchListLoader never sets them, so they stay null there.
     */
    private String benefits;
    private String applicationProcess;
    private String furtherQueries;
    private String eligibilities;
    private String eligibleRegions;
    private String applyLink;
    private String officialLink;
    private String fundingType;
    /**
     * Both loaders store "On Going" here when the deadline is missing or null.
     */
    private String deadline;
    private boolean hasDeadline;
    private String categoryID;
    private String categoryName;
    /**
     * A missing region is "0" from PostDetailsLoader and "N/A" from SearchListLoader.
     */
    private String region;
    private String location;
    private String thubSquare;
    private String thumbMedium;
    private String thumbFull;
    /**
     * Filled from "mashsb_shares" with "0" as the default; SearchListLoader does not set it.
     */
    private String likes;
    private String startDate;
    private String endDate;
    private String link;
    /**
     * bookmark, liked and gmtDate are not set by the loaders here. They stay false, false and null
     * until a caller sets them.
     */
    private boolean bookmark;
    private boolean liked;
    private String gmtDate;

    /**
     * Android finds this static CREATOR by name to rebuild a Post from a Parcel, for example when
     * an Intent extra is read.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays require.
            return new Post[size];
        }
    };

    /**
     * Leaves every field null or false; the loaders fill it through the setters.
     */
    public Post() {

    }

    /**
     * Reads must follow writeToParcel's order exactly. Swapping two reads shifts every later field
     * without error, so title could receive the content text.
     */
    protected Post(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        benefits = in.readString();
        applicationProcess = in.readString();
        furtherQueries = in.readString();
        eligibilities = in.readString();
        eligibleRegions = in.readString();
        applyLink = in.readString();
        officialLink = in.readString();
        fundingType = in.readString();
        deadline = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        hasDeadline = in.readByte() != 0;
        categoryID = in.readString();
        categoryName = in.readString();
        region = in.readString();
        location = in.readString();
        thubSquare = in.readString();
        thumbMedium = in.readString();
        thumbFull = in.readString();
        likes = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        link = in.readString();
        bookmark = in.readByte() != 0;
        liked = in.readByte() != 0;
        gmtDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the layout the Parcel constructor reads: 27 values in all, 24
        // strings and 3 bytes.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(benefits);
        dest.writeString(applicationProcess);
        dest.writeString(furtherQueries);
        dest.writeString(eligibilities);
        dest.writeString(eligibleRegions);
        dest.writeString(applyLink);
        dest.writeString(officialLink);
        dest.writeString(fundingType);
        dest.writeString(deadline);
        dest.writeByte((byte) (hasDeadline ? 1 : 0));
        dest.writeString(categoryID);
        dest.writeString(categoryName);
        dest.writeString(region);
        dest.writeString(location);
        dest.writeString(thubSquare);
        dest.writeString(thumbMedium);
        dest.writeString(thumbFull);
        dest.writeString(likes);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(link);
        dest.writeByte((byte) (bookmark ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(gmtDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getApplicationProcess() {
        return applicationProcess;
    }

    public void setApplicationProcess(String applicationProcess) {
        this.applicationProcess = applicationProcess;
    }

    public String getFurtherQueries() {
        return furtherQueries;
    }

    public void setFurtherQueries(String furtherQueries) {
        this.furtherQueries = furtherQueries;
    }

    public String getEligibilities() {
        return eligibilities;
    }

    public void setEligibilities(String eligibilities) {
        this.eligibilities = eligibilities;
    }

    public String getEligibleRegions() {
        return eligibleRegions;
    }

    public void setEligibleRegions(String eligibleRegions) {
        this.eligibleRegions = eligibleRegions;
    }

    public String getApplyLink() {
        return applyLink;
    }

    public void setApplyLink(String applyLink) {
        this.applyLink = applyLink;
    }

    public String getOfficialLink() {
        return officialLink;
    }

    public void setOfficialLink(String officialLink) {
        this.officialLink = officialLink;
    }

    public String getFundingType() {
        return fundingType;
    }

    public void setFundingType(String fundingType) {
        this.fundingType = fundingType;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * False when "has-deadline" in the JSON is null or false.
     */
    public boolean isHasDeadline() {
        return hasDeadline;
    }

    public void setHasDeadline(boolean hasDeadline) {
        this.hasDeadline = hasDeadline;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The getter keeps the field's spelling, thubSquare, matching the setThubSquare calls in both
     * loaders.
     */
    public String getThubSquare() {
        return thubSquare;
    }

    public void setThubSquare(String thubSquare) {
        this.thubSquare = thubSquare;
    }

    public String getThumbMedium() {
        return thumbMedium;
    }

    public void setThumbMedium(String thumbMedium) {
        this.thumbMedium = thumbMedium;
    }

    public String getThumbFull() {
        return thumbFull;
    }

    public void setThumbFull(String thumbFull) {
        this.thumbFull = thumbFull;
    }

    /**
     * Returns text, so a caller must parse it before doing arithmetic, and "0" stands for a
     * missing count.
     */
    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Null unless setGmtDate has been called; neither loader shown sets it.
     */
    public String getGmtDate() {
        return gmtDate;
    }

    public void setGmtDate(String gmtDate) {
        this.gmtDate = gmtDate;
    }
}
