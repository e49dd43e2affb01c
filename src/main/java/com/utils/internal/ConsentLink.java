/*
 * Holds one consent entry (a named link with a description, a mandatory flag and a list of Partner
 * objects) and can render it as HTML or send it through an Android Parcel. addPartner, addPartners
 * and withPartnersUrl change the instance and return it, so calls can be chained. The Parcel
 * constructor reads fields in the order writeToParcel writes them, so the two must change
 * together.
 */
package com.utils.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.utils.internal.helper.ListFormatter;

import java.util.ArrayList;
import java.util.List;

public class ConsentLink implements Parcelable {
    private ArrayList<Partner> partners;
    private String description;
    private String name;
    private String url;
    private boolean partnersEnabled;
    private String partnersUrl;
    private boolean mandatory;

    /**
     * The description comes from a string resource. Partners start empty, and the partners link
     * stays off until withPartnersUrl is called.
     */
    public ConsentLink(Context context, String name, String url, int descriptionRes, boolean mandatory) {
        this.name = name;
        this.url = url;
        this.description = context.getString(descriptionRes);
        this.partnersEnabled = false;
        this.partnersUrl = null;
        this.mandatory = mandatory;
        this.partners = new ArrayList<>();
    }

    public ConsentLink(String name, String url, String description, boolean mandatory) {
        this.name = name;
        this.url = url;
        this.description = description;
        this.partnersEnabled = false;
        this.partnersUrl = null;
        this.mandatory = mandatory;
        this.partners = new ArrayList<>();
    }

    /**
     * Reads three strings, two flag bytes, the partner count, that many Partner parcelables, then
     * partnersUrl. A flag byte of 1 means true and any other value means false.
     */
    public ConsentLink(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.partnersEnabled = in.readByte() == 1;
        this.mandatory = in.readByte() == 1;
        int partnersSize = in.readInt();
        this.partners = new ArrayList<>();
        // Post-decrement runs the body exactly partnersSize times. A zero or negative count leaves
        // the list empty.
        while (partnersSize-- > 0) {
            this.partners.add((Partner) in.readParcelable(Partner.class.getClassLoader()));
        }
        this.partnersUrl = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ConsentLink createFromParcel(Parcel parcel) {
            return new ConsentLink(parcel);
        }

        @Override
        public ConsentLink[] newArray(int size) {
            return new ConsentLink[size];
        }
    }
    ;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Partner> getPartners() {
        return partners;
    }

    /**
     * The new list holds the same Partner references. Changing a partner object shows in both
     * instances, but adding or removing partners affects only one.
     */
    public ConsentLink copy() {
        ConsentLink result = new ConsentLink(name, url, description, mandatory).addPartners(partners);
        result.partnersEnabled = this.partnersEnabled;
        result.partnersUrl = this.partnersUrl;
        return result;
    }

    public ConsentLink addPartner(Partner newPartner) {
        partners.add(newPartner);
        return this;
    }

    /**
     * Turns the partners link on even for a null url. toHtml still omits it then, because it also
     * checks partnersUrl for null.
     */
    public ConsentLink withPartnersUrl(String url) {
        this.partnersEnabled = true;
        partnersUrl = url;
        return this;
    }

    public ConsentLink addPartners(List<Partner> newPartners) {
        partners.addAll(newPartners);
        return this;
    }

    /**
     * Example: name "Terms", url "t", partnersUrl "p", both flags true and partners A and B give
     * an anchor to t, then an anchor to p labelled with the show-partners string, then A and B in
     * parentheses as formatted by ListFormatter.
     */
    public String toHtml(Context context, boolean addPartnersLink, boolean withPartnersNames) {
        String result = "<a href=\"" + url + "\">" + name + "</a>";
        if (addPartnersLink && (partnersUrl != null) && partnersEnabled) {
            String personalisationStr = context.getString(R.string.gdpr_show_me_partners);
            result += " (<a href=\"" + partnersUrl + "\">" + personalisationStr + "</a>)";
        }
        if (withPartnersNames && partners.size() > 0) {
            result += " (";
            List<String> partnersNames = new ArrayList<>();
            for (Partner p : partners) {
                partnersNames.add(p.getName());
            }
            result += ListFormatter.format(context, partnersNames);
            result += ")";
        }
        return result;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isPartnersEnabled() {
        return partnersEnabled;
    }

    @Override
    public String toString() {
        // Example: name "Ads" with partner ids id1 and id2 gives "Ads [id1,id2]". An empty list
        // gives "Ads []".
        String result = name;
        result += " [";
        List<String> partnerUuids = new ArrayList<>();
        for (Partner p : partners) {
            partnerUuids.add(p.getId());
        }
        result += TextUtils.join(",", partnerUuids);
        result += "]";
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeByte((byte) (partnersEnabled ? 1 : 0));
        dest.writeByte((byte) (mandatory ? 1 : 0));
        // The count goes before the partners so the reading constructor knows how many to read.
        dest.writeInt(partners.size());
        for (Partner p : partners) {
            dest.writeParcelable(p, 0);
        }
        dest.writeString(partnersUrl);
    }
}
