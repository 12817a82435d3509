/*
 * Holds one contact's name, phone and email, plus a copy of the phone with hyphens and whitespace
 * removed. Equality and hashing use only name, phone and email.
 */
package com.brinevik.mbank.app.android.activity.contacts;

/**
 * 联系人
 */
public class ContactInfo
{
    // 名
    public String name;
    // 电话
    public String phone;
    // 去除横线和空白后的电话
    public String normalizedPhone;
    // 邮箱
    public String email;

    /**
     * Leaves every field null; normalizedPhone is then set only if assigned directly.
     */
    public ContactInfo()
    {
    }

    public ContactInfo(String name, String phone, String email)
    {
        this.name = name;
        this.phone = phone;
        this.email = email;

        if (phone != null)
        {
            // Removes every hyphen and whitespace character, e.g. "12-34 56" becomes "123456"; a
            // null phone leaves normalizedPhone null.
            this.normalizedPhone = phone.replaceAll("\\-|\\s", "");
        }
    }

    /**
     * Two contacts are equal when name, phone and email each match, two nulls counting as a match;
     * normalizedPhone is left out, so "12-34" and "1234" differ.
     */
    @Override
    public boolean equals(Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        if (rhs == null)
        {
            return false;
        }
        if (getClass() != rhs.getClass())
        {
            return false;
        }
        ContactInfo another = (ContactInfo) rhs;
        if (name == null)
        {
            if (another.name != null)
            {
                return false;
            }
        }
        else if (!name.equals(another.name))
        {
            return false;
        }
        if (phone == null)
        {
            if (another.phone != null)
            {
                return false;
            }
        }
        else if (!phone.equals(another.phone))
        {
            return false;
        }
        if (email == null)
        {
            if (another.email != null)
            {
                return false;
            }
        }
        else if (!email.equals(another.email))
        {
            return false;
        }
        return true;
    }

    /**
     * Combines the same three fields as equals, treating null as 0, so equal contacts hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = 1;
        result = 31 * result + ((name == null) ? 0 : name.hashCode());
        result = 31 * result + ((phone == null) ? 0 : phone.hashCode());
        result = 31 * result + ((email == null) ? 0 : email.hashCode());
        return result;
    }
}
