package com.velrevo.cardsorting;

/**
 * Value holder for one card; the constructor stores the four codes as given without checking their
 * ranges.
 */
class card {

    int aantal;  // aantal symbolen op de kaart
    int nr; // nummer 1..4 geeft de locatie positie weer
    int kleur; // code voor kleur 1..4 (rood, groen, geel, blauw)
    int vorm; // code voor vorm (driehoek, ster, kruis, cirkel)

    card(int nr, int aantal, int kleur, int vorm) {
        this.aantal = aantal;
        this.nr = nr;
        this.kleur = kleur;
        this.vorm = vorm;

    }
}
