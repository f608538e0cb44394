/*
 * Adds a patient's gender, age, ID card number and phone to EaseUser, all held as plain strings,
 * and derives the sort letter from the nick with ICU transliteration.
 */
package com.hyphenate.easeui.domain;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * A patient of the doctor.
 */
public class Consume extends EaseUser {
    private String gender;
    private String age;
    private String idcard;
    private String tel;

    public Consume(String username) {
        super(username);
    }

    /**
     * Sets the initial letter from the nick: its first letter upper-cased when that is A-Z, a
     * Chinese first character counting by the first letter of its pinyin, otherwise "#".
     */
    public void setInitialLetter() {
        // setNick does not update the letter, so call this after the nick is set; a null or empty
        // nick yields "#".
        String first = TextUtils.isEmpty(getNick()) ? "#" : getNick().substring(0, 1);
        if (Character.UnicodeScript.of(first.codePointAt(0)) == Character.UnicodeScript.HAN) {
            // android.icu needs API level 24; Han-Latin gives pinyin with tone marks and
            // Latin-ASCII strips them, leaving a plain first letter to upper-case.
            first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
        }
        char letter = Character.toUpperCase(first.charAt(0));
        // Example: "alice" gives "A", while "9号床" starts with a digit and gives "#".
        initialLetter = letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
