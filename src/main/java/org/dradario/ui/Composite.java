/*
 * Bundles the accounts, a web account and app preferences so they can round-trip through Gson.
 * toObject parses an export string back into this type. toString writes it out as JSON, dropping
 * every field named "allowLoad" at any depth.
 */
package org.dradario.ui;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.dradario.Account;

class Composite implements Serializable {
    @SerializedName("accounts")
    private final Account[] accounts;
    @SerializedName("webAccount")
    private final Account webAccount;
    @SerializedName("appPrefs")
    private final DradaRio.AppPrefs appPrefs;

    Composite(Account[] accounts, Account webAccount, DradaRio.AppPrefs appPrefs) {
        this.accounts = accounts;
        this.webAccount = webAccount;
        this.appPrefs = appPrefs;
    }

    /**
     * Gson sets the final fields reflectively without calling the constructor, so a key missing
     * from the JSON leaves its field null.
     */
    static Composite toObject(String jsonExport) {
        return new Gson().fromJson(jsonExport, Composite.class);
    }

    public Account[] getAccounts() {
        return accounts;
    }

    public Account getWebAccount() {
        return webAccount;
    }

    public DradaRio.AppPrefs getAppPrefs() {
        return appPrefs;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // The match is on the field name alone in any class, so an "allowLoad"
                        // field inside Account or AppPrefs is also left out of the output.
                        return f.getName().equals("allowLoad");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        return gson.toJson(this);
    }
}
