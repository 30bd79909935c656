package com.lf.commons.testdata;

import com.lf.commons.i18n.LanguageCatalog;
import com.lf.commons.i18n.I18nLocale;

import java.beans.Beans;
import java.util.Random;
import java.util.Vector;

/**
 * User test data generator.
 */
public class TestDataGenerator {

    /**
     * First names.
     */
    public static String[] FIRST_NAMES = { "Axel", "Berta", "Christian", "Oliver", "Thomas", "Ali", "Sandra",
            "Jessica", "Peter", "Karl-Theodor", "Ganja", "Yuri", "Ogashi", "Alfredo", "Monica", "Yasemin" };
    /**
     * Last names.
     */
    public static String[] LAST_NAMES = { "Meyer", "Stone", "von Schwartz", "Roschenko", "Goldstone", "Black", "Neumann",
            "Pierre", "Ubala", "Aziz", "Oglu", "Svensson", "Garcia", "Mendez", "Takahachi", "Bender", "Oggelby",
            "Thunders-Myers", "Kronenberg", "Svoboda" };
    /**
     * Titles and nobility degrees.
     */
    public static String[] TITLES = { "Dr.", "PHD", "MD", "Professor", "Graf", "Baron", "Freiherr", "MSc", "BSc",
            "Dr. Dr." };
    /**
     * Company names.
     */
    public static String[] COMPANIES = { "ZicZac Corp.", "Dr. Stiftler AG", "Turteldrom GmbH", "Andachtskirche e.V.",
            "Medienpark", "Skandiline B.V.", "Titanics Inc.", "Saint Michel & Fils", "Bruder & Soehne",
            "Church of Holy Ghost" };
    /**
     * Street names.
     */
    public static String[] STREET_NAMES = { "Habichtswall", "Penny Lane", "Main Street", "Hauptstraße", "Am Kamp",
            "Route 66 No.", "Columbia Drive", "Rue Saint Michelin", "PO Box", "Postfach", "PO Box", "Rue de Paradis",
            "Op den Grachten", "Lake" };
    /**
     * Postal code formats.
     */
    public static String[] POSTAL_CODE_FORMATS = { "D-%NO%", "A-%NO%", "DK-%NO%", "%NO%", "AUS-%NO%", "SWE-%NO%",
            "RUS %NO%", "%NO%", "ESP %NO%", "%NO%" };
    /**
     * Cities.
     */
    public static String[] CITIES = { "Madrid", "Sevilla", "Bissendorf", "Schweinsalp", "Montreal", "Hintertupfingen",
            "Torino", "Lagos", "Sanaa", "Dublin", "Melbourne", "New Brunswick", "Moscow", "Danzig", "La Madeleine" };
    /**
     * States.
     */
    public static String[] STATES = { "Niedersachsen", "Th\u00fcringen", "Nowarskaja", "Michigan", "Ohio", "Essex",
            "The Shire", "Wales", "Departement V", "South Carolina", "New York", "Texas", "Amazonas", "Basque" };
    /**
     * Phone number formats.
     */
    public static String[] PHONE_FORMATS = { "+49-%NO%", "+7-%NO%", "+374-%NO%", "+1-242-%NO%", "+27-%NO%",
            "+269-%NO%", "+36-%NO%", "%NO%", "%NO%", "+371-%NO%" };
    /**
     * Email address domains.
     */
    public static String[] EMAIL_DOMAINS = { "@gmx.de", "@dotcom.com", "@gazetta.org", "@libero.com.pl", "@aol.com",
            "@plx.com", "@bigconsultants.com", "@sanbernardino.es", "@gilbert.fr", "@monty.co.uk", "@seals.gov",
            "@kiki.il", "@panamera.br", "@mail.super.com" };
    /**
     * Usernames
     */
    public static String[] USERNAMES = { "silverfox", "moonbeam42", "pebble23", "selmo", "pendrix", "soventol_x",
            "coral_q", "mister_x", "rumpelstilzchen", "arno", "drdoom", "pissnelke", "chattermaster", "petal_z",
            "laboom", "larue" };

    /**
     * Predefined comments.
     */
    public static String[] COMMENTS = { "No comment", "Needs still to pay", "First-class customer",
            "Phone again on Monday", "Send support plan", "Needs support", "Last contact was 2007-12-14",
            "Needs written quote to make deal", "Ignore", "Do not give away telephone numbers!", "", "Nice person",
            "Likes our products" };

    /**
     * Create instance.
     * 
     * @throws InstantiationException
     *             always
     */
    public TestDataGenerator() throws InstantiationException {
        // Outside a visual builder's design mode this constructor always throws, so the class is
        // only used through its static methods.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Generate (predefined) random first names.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomFirstNames(int arraySize, int nonEmptyPercent) {

        // Cut-off for the "non-empty" branch, truncated toward zero. With arraySize 10 and 50
        // percent this is (int) 5.0 = 5; nextInt(10) yields 0..9 and the test is <= 5, so 6 of 10
        // draws pass, giving about 60%, not 50%.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomFirstNames = new String[arraySize];

        // Each slot gets its own draw, so the share of non-empty entries varies from call to call
        // and is not guaranteed to reach the threshold.
        for (int i = 0; i < randomFirstNames.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // Every pick builds a new Random; draws made close together in time may repeat, so
                // runs of the same name can occur.
                randomFirstNames[i] = FIRST_NAMES[(new Random()).nextInt(FIRST_NAMES.length)];
            } else {
                randomFirstNames[i] = "";
            }
        }

        return randomFirstNames;
    }

    /**
     * Generate (predefined) random last names.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomLastNames(int arraySize, int nonEmptyPercent) {

        // Same cut-off as the first names: arraySize 20 at 25 percent gives 5, so 6 of 20 draws
        // (30%) take a name. An arraySize of 0 skips the loop and returns an empty array.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomLastNames = new String[arraySize];

        for (int i = 0; i < randomLastNames.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // Names come from the public static array, which any caller can reassign or
                // modify; an empty LAST_NAMES makes nextInt throw.
                randomLastNames[i] = LAST_NAMES[(new Random()).nextInt(LAST_NAMES.length)];
            } else {
                randomLastNames[i] = "";
            }
        }

        return randomLastNames;
    }

    /**
     * Generate (predefined) random titles.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomTitles(int arraySize, int nonEmptyPercent) {

        // The threshold is computed in double before the cast so that arraySize * percent cannot
        // overflow int for large inputs.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomTitles = new String[arraySize];

        for (int i = 0; i < randomTitles.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // Titles include compound values such as "Dr. Dr.", so one entry can hold several
                // words.
                randomTitles[i] = TITLES[(new Random()).nextInt(TITLES.length)];
            } else {
                randomTitles[i] = "";
            }
        }

        return randomTitles;
    }

    /**
     * Generate (predefined) random companies.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomCompanies(int arraySize, int nonEmptyPercent) {

        // A percentage of 100 or more gives a threshold >= arraySize - 1, which passes every draw,
        // so no entry is empty.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomCompanies = new String[arraySize];

        for (int i = 0; i < randomCompanies.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // Company names contain '&' and '.', so code that later uses them in patterns or
                // markup must escape them.
                randomCompanies[i] = COMPANIES[(new Random()).nextInt(COMPANIES.length)];
            } else {
                randomCompanies[i] = "";
            }
        }

        return randomCompanies;
    }

    /**
     * Generate (predefined) random street addresses.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomStreetNames(int arraySize, int nonEmptyPercent) {

        // A percentage of 0 still gives threshold 0, and nextInt returning 0 passes "<= 0", so
        // about 1 in arraySize entries is non-empty even then.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomStreetNames = new String[arraySize];

        for (int i = 0; i < randomStreetNames.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // "PO Box" appears twice in STREET_NAMES, so it is picked twice as often as the
                // other street names.
                randomStreetNames[i] = STREET_NAMES[(new Random()).nextInt(STREET_NAMES.length)];
            } else {
                randomStreetNames[i] = "";
            }
        }

        return randomStreetNames;
    }

    /**
     * Generate (predefined) random postal codes.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomPostalCodes(int arraySize, int nonEmptyPercent) {

        // Same cut-off rule as the other generators; negative arraySize makes the array allocation
        // throw.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomPostalCodes = new String[arraySize];

        for (int i = 0; i < randomPostalCodes.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // A format is chosen first and its %NO% placeholder is filled in on the next
                // lines; formats without a prefix appear three times, so bare numbers are the most
                // common.
                randomPostalCodes[i] = POSTAL_CODE_FORMATS[(new Random()).nextInt(POSTAL_CODE_FORMATS.length)];
                // replace %NO% with random number
                int randomNumber = (new Random()).nextInt(99999);
                // replaceAll treats the first argument as a regex; "(%NO%)" has no special
                // characters beyond the group, and the replacement is digits only, so no '$' or
                // '\' escaping is needed.
                randomPostalCodes[i] = randomPostalCodes[i].replaceAll("(%NO%)", String.valueOf(randomNumber));
            } else {
                // Empty, not null, so callers can use every element without a null check.
                randomPostalCodes[i] = "";
            }
        }

        return randomPostalCodes;
    }

    /**
     * Generate (predefined) random city names.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomCities(int arraySize, int nonEmptyPercent) {

        // For arraySize 1 the only draw is nextInt(1) = 0, which always passes, so a
        // single-element request is never empty.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomCities = new String[arraySize];

        for (int i = 0; i < randomCities.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // "Danzig" and "Sevilla" are plain spellings; the array holds ASCII only, unlike
                // STATES.
                randomCities[i] = CITIES[(new Random()).nextInt(CITIES.length)];
            } else {
                randomCities[i] = "";
            }
        }

        return randomCities;
    }

    /**
     * Generate (predefined) random state names (for US, SPAIN etc.)
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomStates(int arraySize, int nonEmptyPercent) {

        // Same cut-off rule; the result length always equals arraySize.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomStates = new String[arraySize];

        for (int i = 0; i < randomStates.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // STATES contains a Unicode escape (u-umlaut), so output is not pure ASCII.
                randomStates[i] = STATES[(new Random()).nextInt(STATES.length)];
            } else {
                randomStates[i] = "";
            }
        }

        return randomStates;
    }

    /**
     * Generate random localized names. Parameter locale defines the target
     * language of the names.
     * 
     * @param arraySize
     *            number of elements
     * @param locale
     *            the locale the names are translated to
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of pairs (localized name, id), the rest of them empty
     */
    public static String[][] randomLocalizedNames(int arraySize, I18nLocale locale, int nonEmptyPercent) {

        // Same cut-off rule as the single-column generators; here each hit fills both columns.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);

        // A new catalog is built for every call; the id list is read once and reused for all rows.
        LanguageCatalog catalog = new LanguageCatalog();
        Vector nameIDs = catalog.getIds();

        String[][] randomLanguages = new String[arraySize][2];

        for (int i = 0; i < randomLanguages.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // Throws if the catalog returns no ids, because nextInt(0) rejects a zero bound.
                int randomIndex = (new Random()).nextInt(nameIDs.size());
                // Column 1 holds the id and must be set first, because column 0 is derived from
                // it.
                randomLanguages[i][1] = (String) nameIDs.elementAt(randomIndex);

                randomLanguages[i][0] = catalog.getName(randomLanguages[i][1], locale);
            } else {
                // Both columns are emptied together so a row is either complete or fully blank.
                randomLanguages[i][1] = "";
                randomLanguages[i][0] = "";
            }
        }

        return randomLanguages;
    }

    /**
     * Generate (predefined) random phone numbers.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomPhoneNumbers(int arraySize, int nonEmptyPercent) {

        // Same cut-off rule as the other generators.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomPhones = new String[arraySize];

        for (int i = 0; i < randomPhones.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                randomPhones[i] = PHONE_FORMATS[(new Random()).nextInt(PHONE_FORMATS.length)];
                // replace %NO% with random numbers
                int randomNumber1 = (new Random()).nextInt(99999);
                // Up to 8 digits for the subscriber part (0..99999998), so numbers have varying
                // length.
                int randomNumber2 = (new Random()).nextInt(99999999);
                // The single %NO% is replaced by "area-subscriber", for example "+49-%NO%" becomes
                // "+49-4711-1234567".
                randomPhones[i] = randomPhones[i].replaceAll("(%NO%)",
                        String.valueOf(randomNumber1) + '-' + String.valueOf(randomNumber2));
            } else {
                randomPhones[i] = "";
            }
        }

        return randomPhones;
    }

    /**
     * Generate (predefined) random email addresses.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomEmailAddresses(int arraySize, int nonEmptyPercent) {

        // Same cut-off rule; email and name draws are independent, so addresses do not match
        // generated first names.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomEmails = new String[arraySize];

        for (int i = 0; i < randomEmails.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                //
                // use random first name
                //
                String email = FIRST_NAMES[(new Random()).nextInt(FIRST_NAMES.length)].toLowerCase();
                // The domain constants already begin with '@', so plain concatenation forms the
                // address.
                email += EMAIL_DOMAINS[(new Random()).nextInt(EMAIL_DOMAINS.length)];
                // First names like "Karl-Theodor" are only lowercased, so the hyphen stays in the
                // local part.
                randomEmails[i] = email;
            } else {
                randomEmails[i] = "";
            }
        }

        return randomEmails;
    }

    /**
     * Generate (predefined) random usernames.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomUsernames(int arraySize, int nonEmptyPercent) {

        // Same cut-off rule as the other generators.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomUsernames = new String[arraySize];

        for (int i = 0; i < randomUsernames.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // Usernames are drawn independently and may repeat within one array.
                randomUsernames[i] = USERNAMES[(new Random()).nextInt(USERNAMES.length)];
            } else {
                randomUsernames[i] = "";
            }
        }

        return randomUsernames;
    }

    /**
     * Generate (predefined) random comments.
     * 
     * @param arraySize
     *            number of elements
     * @param nonEmptyPercent
     *            approximate share of non empty strings in percent
     * @return random list of strings, the rest of them empty
     */
    public static String[] randomComments(int arraySize, int nonEmptyPercent) {

        // Same cut-off rule as the other generators.
        int threshold = (int) ((double) arraySize * nonEmptyPercent / 100d);
        String[] randomComments = new String[arraySize];

        for (int i = 0; i < randomComments.length; i++) {
            //
            // strings or empty strings?
            //
            if ((new Random()).nextInt(arraySize) <= threshold) {
                // COMMENTS itself contains "", so a non-empty hit can still produce an empty
                // string and the real non-empty share is lower than the threshold suggests.
                randomComments[i] = COMMENTS[(new Random()).nextInt(COMMENTS.length)];
            } else {
                randomComments[i] = "";
            }
        }

        return randomComments;
    }
}
