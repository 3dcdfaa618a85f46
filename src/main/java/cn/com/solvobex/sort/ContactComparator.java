/*
 * Orders contacts by their sortLetters key and derives that key from a name. getSortLetter yields
 * an uppercase initial or "#", and compare ranks "@" first, "#" last and other keys by string
 * order.
 */
package cn.com.solvobex.sort;

import cn.com.solvobex.vo.Contact;

import java.util.Comparator;
import java.util.regex.Pattern;

//自定义比较器
public class ContactComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact contact1, Contact contact2) {
        if(contact1.sortLetters.equals(contact2.sortLetters)){
            return 0;
        }else if(contact1.sortLetters.equals("@")||contact2.sortLetters.equals("#")){
            // Equal keys have already returned 0, so "@" on the left or "#" on the right puts
            // contact1 first.
            return -1;
        }else if(contact1.sortLetters.equals("#") || contact2.sortLetters.equals("@")){
            return 1;
        }else{
            return contact1.sortLetters.compareTo(contact2.sortLetters);
        }
    }

    public String getSortLetter(String string) {
        if (string == null) {
            return "#";
        }
        if (string.trim().length() == 0) {
            return "#";
        }
        // Only an ASCII letter passes the pattern, so " bob" gives "B" while a digit or a Chinese
        // character gives "#".
        char c = string.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
