/*
 * Checks that the test data generator fills arrays of the asked-for length from its catalogues,
 * and that localized language names are given in the language of the locale passed.
 */
package com.lf.commons.testdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.i18n.I18nLocale;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TestDataGeneratorTest {

	@Test
	void generatesFilledRowsFromItsCatalogues() {
		// The first argument is the number of values; 50 names come back, each taken from
		// FIRST_NAMES.
		String[] names = TestDataGenerator.randomFirstNames(50, 100);
		assertEquals(50, names.length);
		assertTrue(Arrays.stream(names).allMatch(n -> Arrays.asList(TestDataGenerator.FIRST_NAMES).contains(n)));
		assertTrue(Arrays.stream(TestDataGenerator.randomEmailAddresses(20, 100)).allMatch(m -> m.contains("@")));
		// A phone number is an optional leading "+" followed by digits and hyphens only.
		assertTrue(Arrays.stream(TestDataGenerator.randomPhoneNumbers(20, 100)).allMatch(p -> p.matches("\\+?[0-9-]+")));
		assertTrue(Arrays.stream(TestDataGenerator.randomPostalCodes(20, 100)).noneMatch(p -> p.contains("%NO%")));
		assertTrue(Arrays.stream(TestDataGenerator.randomStreetNames(20, 100)).allMatch(s -> s.length() > 0));
	}

	@Test
	void localizedNamesAreNamedInTheGivenLanguage() {
		String[][] rows = TestDataGenerator.randomLocalizedNames(30, new I18nLocale("ger", "DE"), 100);
		for(String[] row : rows) {
			// Rows with an empty code are skipped. For the others, row[0] must be Java's German
			// name for the code in row[1], or the code itself when Java has no name for it.
			if(row[1].length() == 0) continue;
			assertEquals(new Locale(row[1]).getDisplayLanguage(Locale.GERMANY).isEmpty() ? row[1]
					: new Locale(row[1]).getDisplayLanguage(Locale.GERMANY), row[0]);
		}
		// At least one row must carry a code, or the loop above would have checked nothing.
		assertTrue(Arrays.stream(rows).anyMatch(r -> r[1].length() > 0));
	}

}
