/*
 * Orders ContactModel objects by their sort letters, placing "@" before every other letter and "#"
 * after every other letter, with the rest in String order. For example, "B" against "D" gives -2,
 * "#" against "A" gives 1 and "@" against "#" gives -1.
 */
package com.talrorel.student.home.circle;

import com.talrorel.student.common.database.ContactModel;

import java.util.Comparator;

public class ContactComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        return compareContacts((ContactModel) object1, (ContactModel) object2);
    }

    public int compareContacts(ContactModel contact1, ContactModel contact2) {
        // Equal sort letters compare as equal, so the "@" and "#" checks below give consistent
        // results both ways round.
        if (contact1.getSortLetters().equals(contact2.getSortLetters())) {
            return 0;
        } else if (contact1.getSortLetters().equals("@") || contact2.getSortLetters().equals("#")) {
            return -1;
        } else if (contact1.getSortLetters().equals("#") || contact2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return contact1.getSortLetters().compareTo(contact2.getSortLetters());
        }
    }

}
