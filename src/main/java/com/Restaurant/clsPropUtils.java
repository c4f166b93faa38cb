/*
 * Encodes, reads and edits a delimited list of property entries, each written as an optional
 * "group^|", then a code, then an optional "^`price", with entries joined by "^~" and the whole
 * string optionally starting with "{TA}". Readers strip that prefix, split the rest into entries
 * and parse each one through PropCodeSplitAll into a single PropDetails instance reused for every
 * entry. Editing methods take the string in a one-element array so they can write the result back
 * into element 0. Each one strips the prefix, rebuilds the entries, then restores the prefix.
 * Codes may end in a count, which PropAddPlusToCode merges and PropCodeToQty totals.
 */
package com.Restaurant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class clsPropUtils {

    /**
     * Marker that flags the whole string; it sits before the first entry and is never itself an
     * entry.
     */
    final private static String PropCodeTakeAwayKey = "{TA}";

    /**
     * Patterns used with Locale.US symbols when prices and counts are written back into entries:
     * 1234.5 becomes "1,234.50", a count of 2.0 becomes "2" and 1.5 stays "1.5".
     */
    final public static String gszCurrencyEasyFormat = "#,##0.00;-#,##0.00";
    final public static String gszQty = "##0.####";

    /**
     * Lenient parse where null, empty or unparsable input gives 0.0 instead of throwing. Strings
     * first lose every character other than digits, '.' and '-', so "1,234.50" as written by the
     * price pattern reads back as 1234.5, and "x3" reads as 3.
     */
    public static double mdVal(Object value) {
        if (value == null) return 0.0;
        try {
            if (value instanceof String) {
                String s = (String) value;
                if (s.isEmpty()) return 0.0;
                String cleaned = s.replaceAll("[^0-9.\\-]", "");
                return Double.parseDouble(cleaned);
            }
            return Double.parseDouble(value.toString());
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Group ids that are not plain integers, such as "abc", map to 0, the same id that ungrouped
     * entries get.
     */
    private static int MapStrInt(String szValue) {
        try {
            return Integer.parseInt(szValue);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Called here on single characters to find where a trailing count starts; a digit or "." is
     * numeric, so "1.5" stays inside the count. For longer strings, any contained digit makes the
     * result true.
     */
    public static boolean IsNumeric(String strNum) {
        if (strNum == null || strNum.isEmpty()) {
            return false;
        }
        if (strNum.equals(".")) {
            return true;
        }
        return strNum.matches(".*\\d+.*");
    }

    public static boolean PropCodeContainTA(String szRef) {
        if (szRef == null) return false;
        return szRef.startsWith(PropCodeTakeAwayKey);
    }

    /**
     * A null element becomes just the prefix. Returns false only when the array is null or empty.
     */
    public static boolean PropCodeAddTA(String[] szRefArr) {
        if (szRefArr == null || szRefArr.length == 0) return false;
        String szRef = (szRefArr[0] == null ? "" : szRefArr[0]);
        if (!PropCodeContainTA(szRef)) {
            szRef = PropCodeTakeAwayKey + szRef;
            szRefArr[0] = szRef;
        }
        return true;
    }

    /**
     * Leaves element 0 as it is when it is null or has no prefix, and still returns true.
     */
    public static boolean PropCodeRemoveTA(String[] szRefArr) {
        if (szRefArr == null || szRefArr.length == 0) return false;
        String szRef = szRefArr[0];
        if (PropCodeContainTA(szRef)) {
            szRef = szRef.substring(PropCodeTakeAwayKey.length());
            szRefArr[0] = szRef;
        }
        return true;
    }

    /**
     * Empty pieces are dropped, so doubled, leading or trailing separators, as in "^~Egg" left
     * after the prefix is stripped, give no blank entries.
     */
    public static String[] PropCodeSplit(String szRef) {
        if (szRef == null || szRef.isEmpty()) {
            return new String[0];
        }
        String[] parts = szRef.split(Pattern.quote("^~"), -1);
        List<String> result = new ArrayList<>();
        for (String s : parts) {
            if (s != null && !s.isEmpty()) {
                result.add(s);
            }
        }
        return result.toArray(new String[0]);
    }

    public static String[] PropCodeSplitPrice(String szRef) {
        if (szRef == null || szRef.isEmpty()) {
            return new String[0];
        }
        return Arrays.stream(szRef.split(Pattern.quote("^`")))
                .filter(s -> !s.isEmpty())
                .toArray(String[]::new);
    }

    public static String[] PropCodeSplitGroup(String szRef) {
        if (szRef == null || szRef.isEmpty()) {
            return new String[0];
        }
        return Arrays.stream(szRef.split(Pattern.quote("^|")))
                .filter(s -> !s.isEmpty())
                .toArray(String[]::new);
    }

    public static class PropDetails {
        public int nGroupId;
        public String szCode;
        public double decPrice;
    }

    /**
     * Overwrites the fields of the passed-in details: "5^|Egg^`1.50" gives group 5, code "Egg" and
     * price 1.5, while "Egg" alone gives group 0 and price 0. Fields that no part sets keep their
     * earlier values, because callers reuse one instance across entries. Always returns true.
     */
    public static boolean PropCodeSplitAll(String szRef, PropDetails details) {
        String szCodePrice = "";
        String[] szGroup = PropCodeSplitGroup(szRef);

        if (szGroup.length >= 2) {
            details.nGroupId = MapStrInt(szGroup[0]);
            szCodePrice = szGroup[1];
        } else if (szGroup.length == 1) {
            details.nGroupId = 0;
            szCodePrice = szGroup[0];
        }

        String[] szPrice = PropCodeSplitPrice(szCodePrice);
        if (szPrice.length >= 2) {
            details.szCode = szPrice[0];
            details.decPrice = mdVal(szPrice[1]);
        } else if (szPrice.length == 1) {
            details.szCode = szPrice[0];
            details.decPrice = 0;
        }
        return true;
    }

    /**
     * Returns codes only, in entry order, across all groups; with bRepeat false a code already in
     * the list is skipped even when it came from another group.
     */
    public static List<String> PropCodeToList(String szRef, boolean bRepeat) {
        String[] szRefArr = {szRef};
        PropCodeRemoveTA(szRefArr);
        String[] szProp = PropCodeSplit(szRefArr[0]);
        List<String> lstRetProp = new ArrayList<>();

        PropDetails details = new PropDetails();
        for (String s : szProp) {
            PropCodeSplitAll(s, details);
            if (bRepeat || !lstRetProp.contains(details.szCode)) {
                lstRetProp.add(details.szCode);
            }
        }
        return lstRetProp;
    }

    /**
     * Maps each code in the given group to its price; when a code repeats, the first entry's price
     * is kept.
     */
    public static Hashtable<String, Double> PropCodeToListText(String szRef, int nGroupID) {
        String[] szRefArr = {szRef};
        PropCodeRemoveTA(szRefArr);
        String[] szProp = PropCodeSplit(szRefArr[0]);
        Hashtable<String, Double> lstProp = new Hashtable<>();

        PropDetails details = new PropDetails();
        for (String s : szProp) {
            PropCodeSplitAll(s, details);
            if (details.nGroupId == nGroupID && !lstProp.containsKey(details.szCode)) {
                lstProp.put(details.szCode, details.decPrice);
            }
        }
        return lstProp;
    }

    public enum enumPropListType {
        Comma,
        NewLine
    }

    /**
     * Shows codes only and drops groups and prices, giving "Egg, Ham" for Comma and "- Egg\n- Ham"
     * for NewLine. The separator goes in once some text has already been written.
     */
    public static String PropCodeToView(String szRef, enumPropListType nPropListType) {
        String[] szRefArr = {szRef};
        PropCodeRemoveTA(szRefArr);
        String[] szProp = PropCodeSplit(szRefArr[0]);
        StringBuilder szRet = new StringBuilder();

        PropDetails details = new PropDetails();

        String szSeperator = (nPropListType == enumPropListType.NewLine ? "\n" : ", ");
        String szPrefix = (nPropListType == enumPropListType.NewLine ? "- " : "");

        for (String s : szProp) {
            PropCodeSplitAll(s, details);
            if (szRet.length() > 0) {
                szRet.append(szSeperator);
            }
            szRet.append(szPrefix).append(details.szCode);
        }
        return szRet.toString();
    }

    /**
     * For Comma the input is returned as it stands, with prefix and separators included; only
     * NewLine is parsed.
     */
    public static String PropStringToView(String szRef, enumPropListType nPropListType) {
        if (nPropListType == enumPropListType.Comma) {
            return szRef;
        } else {
            return PropCodeToView(szRef, nPropListType);
        }
    }

    /**
     * Sums the prices of every entry in every group; an entry without a price adds 0.
     */
    public static double PropCodeToPrice(String szRef) {
        String[] szRefArr = {szRef};
        PropCodeRemoveTA(szRefArr);
        String[] szProp = PropCodeSplit(szRefArr[0]);
        double decVal = 0;

        PropDetails details = new PropDetails();
        for (String s : szProp) {
            PropCodeSplitAll(s, details);
            decVal += details.decPrice;
        }
        return decVal;
    }

    /**
     * Uses an exact, case-sensitive code match within one group.
     */
    public static boolean PropIsContainCode(String szRef, String szCode, int nGroupId) {
        String[] szRefArr = {szRef};
        PropCodeRemoveTA(szRefArr);
        String[] szProp = PropCodeSplit(szRefArr[0]);

        PropDetails details = new PropDetails();
        for (String s : szProp) {
            PropCodeSplitAll(s, details);
            if (details.nGroupId == nGroupId && details.szCode.equals(szCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts units of the listed codes within one group. An entry adds its trailing count, scaled
     * by PropIsEndWithCount, or adds 1 when its code equals a listed code exactly, so "Egg x2" and
     * "Egg x1" checked against ["Egg"] give 3.
     */
    public static int PropCodeToQty(String szRef, List<String> lstPropCode, int nGroupId) {
        String[] szRefArr = {szRef};
        PropCodeRemoveTA(szRefArr);
        String[] szProp = PropCodeSplit(szRefArr[0]);
        int nQty = 0;

        PropDetails details = new PropDetails();
        for (String s : szProp) {
            PropCodeSplitAll(s, details);
            if (details.nGroupId == nGroupId) {
                // only the first matching code counts for each entry
                for (String szCode : lstPropCode) {
                    // One-element array that receives the count found by PropIsEndWithCount.
                    int[] nRefQty = {0};
                    if (PropIsEndWithCount(details.szCode, szCode, nRefQty)) {
                        nQty += nRefQty[0];
                        break;
                    } else if (details.szCode.equals(szCode)) {
                        nQty++;
                        break;
                    }
                }
            }
        }
        return nQty;
    }

    /**
     * Splits both strings into a base and a trailing number by scanning back to the first
     * character that is neither a digit nor '.', then compares the bases trimmed; a code with no
     * trailing number gets " x1" first. "Egg 2" against "Egg 6" gives base "Egg " and a count of
     * 6/2 = 3, while "Egg" against "Egg x3" compares "Egg x" and returns the raw 3. Returns false
     * when the bases differ, leaving nRefQty untouched.
     */
    public static boolean PropIsEndWithCount(String szRef, String szAddCode, int[] nRefQty) {
        String szCodeBase = "", szRefBase = "";
        double decCodeNum = 0, decRefNum = 0;
        boolean bIsSysAddQty = false;
        boolean bFound = false;

        // bFound ends true only when the code ends in a digit and also holds some non-numeric
        // character, so an all-digit code such as "12" is treated as having no count.
        if (!szAddCode.isEmpty() && IsNumeric(szAddCode.substring(szAddCode.length() - 1))) {
            for (int j = 0; j < szAddCode.length(); j++) {
                if (!IsNumeric(szAddCode.substring(szAddCode.length() - (j + 1), szAddCode.length() - j))) {
                    bFound = true;
                    break;
                }
            }
        }

        if (!bFound) {
            bIsSysAddQty = true;
            szAddCode += " x1";
        }

        // Step j tests the character j+1 places from the end, and everything after it is the
        // number. After the " x1" step such a character always exists.
        for (int j = 0; j < szAddCode.length(); j++) {
            if (!IsNumeric(szAddCode.substring(szAddCode.length() - (j + 1), szAddCode.length() - j))) {
                szCodeBase = szAddCode.substring(0, szAddCode.length() - j);
                decCodeNum = mdVal(szAddCode.substring(szAddCode.length() - j));
                break;
            }
        }

        // A reference with no trailing number keeps its whole text as the base and gets mdVal("")
        // = 0.
        for (int j = 0; j < szRef.length(); j++) {
            if (!IsNumeric(szRef.substring(szRef.length() - (j + 1), szRef.length() - j))) {
                szRefBase = szRef.substring(0, szRef.length() - j);
                decRefNum = mdVal(szRef.substring(szRef.length() - j));
                break;
            }
        }

        if (szCodeBase.trim().equals(szRefBase.trim())) {
            if (bIsSysAddQty) {
                // A code without its own count uses the reference count as it is; otherwise the
                // reference count is divided by the code's count and truncated, so "Egg 2" against
                // "Egg 5" gives 2.
                nRefQty[0] = (int) decRefNum;
            } else {
                nRefQty[0] = (int) (decRefNum / decCodeNum);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds a code, merging it into an existing entry of the same group whose base matches, with
     * counts and prices summed: adding "Egg" at 1.00 to "Egg x1^`1.00" yields "Egg x2^`2.00". The
     * merged entry moves to the end. Without a match the code is appended through PropAddToCode.
     * Returns the new entry text when merged, or the full string when appended.
     */
    public static String PropAddPlusToCode(String[] szRefArr, String szAddCode, double decPrice, int nGroupId) {
        // The prefix is stripped before splitting so it does not join the first entry's code, and
        // it is restored on every return path.
        boolean bContainTakeAwayKey = PropCodeContainTA(szRefArr[0]);

        if (bContainTakeAwayKey) {
            PropCodeRemoveTA(szRefArr);
        }

        String[] szProp = PropCodeSplit(szRefArr[0]);

        String szCodeBase = "", szRefBase = "";
        double decCodeNum = 0, decRefPrice = 0, decRefNum = 0;
        int nDel = 0;
        boolean bFound = false;

        // Uses the same count check as PropIsEndWithCount, giving codes without a count " x1".
        if (!szAddCode.isEmpty() && IsNumeric(szAddCode.substring(szAddCode.length() - 1))) {
            for (int j = 0; j < szAddCode.length(); j++) {
                if (!IsNumeric(szAddCode.substring(szAddCode.length() - (j + 1), szAddCode.length() - j))) {
                    bFound = true;
                    break;
                }
            }
        }

        if (!bFound) {
            szAddCode += " x1";
        }

        // With no entries to merge with, the code is appended directly.
        if (szProp.length == 0) {
            if (bContainTakeAwayKey) {
                PropCodeAddTA(szRefArr);
            }
            return PropAddToCode(szRefArr, szAddCode, decPrice, nGroupId);
        }

        for (int j = 0; j < szAddCode.length(); j++) {
            if (!IsNumeric(szAddCode.substring(szAddCode.length() - (j + 1), szAddCode.length() - j))) {
                szCodeBase = szAddCode.substring(0, szAddCode.length() - j);
                decCodeNum = mdVal(szAddCode.substring(szAddCode.length() - j));
                break;
            }
        }

        // from here on the flag marks an existing entry with the same base code
        bFound = false;

        PropDetails details = new PropDetails();
        // For each entry, only the first non-numeric character from the end marks the base, and
        // the first entry in the group with a matching base wins.
        for (int i = 0; i < szProp.length; i++) {
            PropCodeSplitAll(szProp[i], details);
            if (details.nGroupId == nGroupId) {
                String szTmpCode = details.szCode;

                for (int j = 0; j < szTmpCode.length(); j++) {
                    if (!IsNumeric(szTmpCode.substring(szTmpCode.length() - (j + 1), szTmpCode.length() - j))) {
                        String szTmpRefBase = szTmpCode.substring(0, szTmpCode.length() - j);
                        if (szCodeBase.trim().equals(szTmpRefBase.trim())) {
                            bFound = true;
                            szRefBase = szTmpRefBase;
                            decRefNum = mdVal(szTmpCode.substring(szTmpCode.length() - j));
                            decRefPrice = details.decPrice;
                            nDel = i;
                        }
                        break;
                    }
                }
                if (bFound) break;
            }
        }

        if (bFound) {
            // A merged price total of zero writes no price part, the same as in PropAddToCode.
            decRefNum = decRefNum + decCodeNum;
            decRefPrice = decRefPrice + decPrice;

            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat dfQty = new DecimalFormat(gszQty, symbols);
            szRefBase += dfQty.format(decRefNum);

            if (decRefPrice != 0) {
                DecimalFormat dfPrice = new DecimalFormat(gszCurrencyEasyFormat, symbols);
                szRefBase += "^`" + dfPrice.format(decRefPrice);
            }

            // The rebuild starts from "" or the prefix; when the prefix is present, a "^~" follows
            // it, and PropCodeSplit later ignores that.
            szRefArr[0] = "";
            if (bContainTakeAwayKey) {
                PropCodeAddTA(szRefArr);
            }

            // Other entries are copied verbatim and in order, skipping the merged one at nDel.
            StringBuilder sb = new StringBuilder(szRefArr[0]);
            for (int i = 0; i < szProp.length; i++) {
                if (i == nDel) continue;
                if (sb.length() > 0) sb.append("^~");
                sb.append(szProp[i]);
            }

            if (sb.length() > 0) sb.append("^~");

            if (nGroupId == 0) {
                sb.append(szRefBase);
            } else {
                sb.append(nGroupId).append("^|").append(szRefBase);
            }
            szRefArr[0] = sb.toString();
            return szRefBase;
        } else {
            if (bContainTakeAwayKey) {
                PropCodeAddTA(szRefArr);
            }
            return PropAddToCode(szRefArr, szAddCode, decPrice, nGroupId);
        }
    }

    /**
     * Appends one entry without merging, so a repeated code gives a second entry. The code is
     * trimmed, group 0 writes no group part and a zero price writes no price part. Returns the new
     * full string.
     */
    public static String PropAddToCode(String[] szRefArr, String szAddCode, double decPrice, int nGroupId) {
        StringBuilder sb = new StringBuilder(szRefArr[0]);

        if (sb.length() > 0) {
            sb.append("^~");
        }

        if (nGroupId == 0) {
            sb.append(szAddCode.trim());
        } else {
            sb.append(nGroupId).append("^|").append(szAddCode.trim());
        }

        if (decPrice != 0) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat(gszCurrencyEasyFormat, symbols);
            sb.append("^`").append(df.format(decPrice));
        }

        szRefArr[0] = sb.toString();
        return szRefArr[0];
    }

    /**
     * Removes every entry in the group whose code equals szRemoveCode exactly, so "Egg" does not
     * remove "Egg x2". When nothing matches, it returns false and leaves the string as it was.
     */
    public static boolean PropRemoveCode(String[] szRefArr, String szRemoveCode, int nGroupId) {
        boolean bContainTakeAwayKey = PropCodeContainTA(szRefArr[0]);

        if (bContainTakeAwayKey) {
            PropCodeRemoveTA(szRefArr);
        }

        String[] szProp = PropCodeSplit(szRefArr[0]);
        PropDetails details = new PropDetails();
        List<Integer> lstDel = new ArrayList<>();

        for (int i = 0; i < szProp.length; i++) {
            PropCodeSplitAll(szProp[i], details);
            if (details.nGroupId == nGroupId && details.szCode.equals(szRemoveCode)) {
                lstDel.add(i);
            }
        }

        if (!lstDel.isEmpty()) {
            szRefArr[0] = "";
            if (bContainTakeAwayKey) {
                PropCodeAddTA(szRefArr);
            }

            StringBuilder sb = new StringBuilder(szRefArr[0]);
            for (int i = 0; i < szProp.length; i++) {
                // Kept entries are copied verbatim, so their group and price text is not
                // reformatted.
                if (!lstDel.contains(i)) {
                    if (sb.length() > 0) sb.append("^~");
                    sb.append(szProp[i]);
                }
            }
            szRefArr[0] = sb.toString();
            return true;
        } else {
            if (bContainTakeAwayKey) {
                PropCodeAddTA(szRefArr);
            }
            return false;
        }
    }

    /**
     * Drops the final entry. With one entry or none, the result is "", or "{TA}" for a take-away
     * code.
     */
    public static boolean PropRemoveLastCode(String[] szRefArr) {
        boolean bContainTakeAwayKey = PropCodeContainTA(szRefArr[0]);

        if (bContainTakeAwayKey) {
            PropCodeRemoveTA(szRefArr);
        }

        String[] szProp = PropCodeSplit(szRefArr[0]);
        // Element 0 is reset and rebuilt from the parsed entries, so blank entries and doubled
        // separators in the input disappear.
        szRefArr[0] = "";

        if (bContainTakeAwayKey) {
            PropCodeAddTA(szRefArr);
        }

        StringBuilder sb = new StringBuilder(szRefArr[0]);
        for (int i = 0; i < szProp.length - 1; i++) {
            if (sb.length() > 0) sb.append("^~");
            sb.append(szProp[i]);
        }
        szRefArr[0] = sb.toString();
        return true;
    }
}
