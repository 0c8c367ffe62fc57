/*
 * Six integer codes describe a norm table and are rendered as one line of text: kenmerk[0] indexes
 * sexe, [1]-[2] and [3]-[4] are age and education ranges where 0 in the lower slot means no bound,
 * and [5] indexes cdljava.pers.groepList.
 */
package com.velrevo.cdljava;

public class Normkenmerk {
    int[] kenmerk;
    final String[] sexe = {"Mannen en vrouwen", "Mannen", "Vrouwen"};

    public Normkenmerk() {
        kenmerk = new int[6];
    }

    /**
     * For codes {2, 18, 65, 0, 0, 1} this gives "Normtabel: Vrouwen leeftijd: 18 - 65, geen
     * opleidingsniveau, groep: " followed by group item 1 and a newline; cdljava.pers must be set
     * first.
     */
    public String toString() {
        StringBuffer bf = new StringBuffer(128);
        bf.append("Normtabel: ");
        bf.append(sexe[kenmerk[0]]);
        if (kenmerk[1] != 0) {
            bf.append(" leeftijd: ");
            bf.append(kenmerk[1]);
            bf.append(" - ");
            bf.append(kenmerk[2]);
        } else
            bf.append(" geen leeftijdsgrenzen");
        if (kenmerk[3] != 0) {
            bf.append(", opleidingsniveau: ");
            bf.append(kenmerk[3]);
            bf.append(" - ");
            bf.append(kenmerk[4]);
        } else
            bf.append(", geen opleidingsniveau");

        bf.append(", groep: ");

        bf.append(cdljava.pers.groepList.getItemAt(kenmerk[5]));

        bf.append('\n');
        return bf.toString();
    }
}
