package com.lf.commons.file.type;

import com.lf.commons.core.Messages;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The file types an application knows, in sets under an identifier each, with their descriptions
 * in the application's texts. A type's chosen actions ({@link FileType#flags}) can be changed by
 * the setting {@code <identifier>.<type name>} (1 open, 2 edit, 3 both, 0 none).
 */
public class FileTypesUnit {

	private final Class<?> texts;
	private final Hashtable<String, FileType[]> sets = new Hashtable<>();

	/**
	 * Creates a unit without types.
	 *
	 * @param texts The class whose bundle holds the descriptions of the types.
	 */
	public FileTypesUnit(Class<?> texts) {
		this.texts = texts;
	}

	/**
	 * Sets the types of a set.
	 *
	 * @param unitId The identifier of the set.
	 * @param types The types.
	 */
	public void setFileTypes(String unitId, FileType... types) {
		// The array is stored as given, so getFileTypes changes the flags of these same objects.
		sets.put(unitId, types);
	}

	/**
	 * Gets the types of a set, with the actions chosen for them now.
	 *
	 * @param locale The locale of the texts; the types' descriptions come in it.
	 * @param unitId The identifier of the set.
	 * @return The types; none for an unknown set.
	 */
	public FileType[] getFileTypes(Locale locale, String unitId) {
		// An unknown set gives a new empty array, which is not stored.
		FileType[] types = sets.getOrDefault(unitId, new FileType[0]);
		// Every call overwrites the flags from the setting. For example, set "editors" and type
		// "xml" read "editors.xml", and 3 means both actions. Without the setting, the flags fall
		// back to the allowed actions.
		for(FileType type : types)
			type.flags = (Integer) Messages.getProperty(unitId + '.' + type.name,
					Integer.valueOf((type.openable ? FileType.OPEN : 0) | (type.editable ? FileType.EDIT : 0)));
		return types;
	}

	/**
	 * Gets the description of a type.
	 *
	 * @param type The type.
	 * @param key The text key of the description.
	 * @return The description, or the type's name if the texts have none.
	 */
	public String getDescription(FileType type, String key) {
		String text = Messages.getString(texts, key);
		// A text equal to "<simple class name>.<key>" counts as missing, and the type's name is
		// used in its place.
		return text.equals(texts.getSimpleName() + '.' + key) ? type.name : text;
	}

}
