package com.velrevo.util;

import static com.velrevo.util.InDatabaseKopie.antwoord;
import static com.velrevo.util.InDatabaseKopie.knop;
import static com.velrevo.util.InDatabaseKopie.typ;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ndPersonaliaTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** File mode, "Uniek" ticked: a new dossier with a kenmerk another dossier has (capitals too) is refused. */
    @Test
    public void uniekKenmerkWeigertTweedeDossier() throws Exception {
        String pad = dir.getRoot().toURI().toString();
        new File(dir.getRoot(), "dossier").mkdirs();
        utils.writeObject(new LinkedHashMap<String, String>(), new URL(pad + "linkedlist"));
        nieuwDossier(new ndPersonalia(new TesterFrame(), true, pad, null, true), "Jansen");
        antwoord("OK");
        nieuwDossier(new ndPersonalia(new TesterFrame(), true, pad, null, true), "De Vries");
        Map<?, ?> index = (Map<?, ?>) utils.readObject(new URL(pad + "linkedlist"));
        assertEquals("[Jansen |  |  | vA-2]", index.keySet().toString());
    }

    static void nieuwDossier(ndPersonalia p, String naam) {
        typ(p.naam, naam);
        typ(p.kenmerk, "vA-2");
        knop(p, "Klaar").doClick();
    }
}
