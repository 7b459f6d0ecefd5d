/*
 * Imports and exports the app's settings as an XML file through the system document picker.
 * registerActivityLaunchersListeners must run first: it stores the activity, sets the root tag
 * name and creates the two launchers, and without them openFile and saveFile do nothing. Export
 * runs saveFile, onSaveActivityResult and writeFileContent, which writes a root element, a
 * timestamped header and whatever SettingsUtils adds through the writeXML helpers. Import runs
 * openFile, onOpenActivityResult, readFileContent, isValidXMLFile and parseXMLstring, which hands
 * a DOM Document to SettingsUtils to read back through the getXML helpers. Underscores are dropped
 * from keys on both paths, so names match.
 */
package it.zenreno.ibancheckdigit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Xml;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * NOTE: Class used to import/export settings to a XML text file
 */
final class SettingsFileXmlSupport {
    // const strings for tags
    private static String XMLSTANDARDTAG = "";
    /**
     * Name of the header element that follows the root. isValidXMLFile requires this exact name
     * with non-empty text, and writeFileContent fills it with a yyyyMMdd_HHmmss timestamp. It
     * contains no underscore, so the replace calls applied to it leave it unchanged.
     */
    private static final String PREF_PREFIX_KEY = "appsettingsheader";
    // --------------------------------------------------------------------------------------------
    /**
     * Constructor private because SettingsFileXmlSupport is a Utility class
     */
    private SettingsFileXmlSupport() {
        // Prevent instantiation
        throw new RuntimeException("Utility Class");
    }
    // --------------------------------------------------------------------------------------------
    /**
     * Callback to check intent for save file result
     */
    public static void onSaveActivityResult(final ActivityResult result) {
        // Only a confirmed pick with a returned Intent goes on; a cancelled picker gives another
        // result code and nothing is written. The Uri inside may still be null, which
        // saveFileActivity checks.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            SettingsFileXmlSupport.saveFileActivity(result.getData().getData());
        }
    }
    // --------------------------------------------------------------------------------------------
    /**
     * Callback to check intent for file open result
     */
    public static void onOpenActivityResult(final ActivityResult result) {
        // A cancelled picker returns without any message, but a null Uri inside a returned Intent
        // reaches openFileActivity, which then shows the failure toast.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            openFileActivity(result.getData().getData());
        }
    }
    // --------------------------------------------------------------------------------------------
    /**
     * Generic XML data string read function for bool types
     */
    public static boolean getXMLbool(Document document, @NonNull String key, boolean defaultValue) {
        List<String> values = new ArrayList<>();
        // Get all nodes, is expected only one
        if (document != null) {
            // Merges adjacent text nodes across the whole tree before the lookup, so each
            // element's text reads as one string.
            document.getDocumentElement().normalize();
            // Underscores are stripped to match writeXMLbool, so a key "show_hint" finds element
            // showhint. The search covers the whole tree at any depth, and two keys that differ
            // only in underscores land on the same element name.
            NodeList nodes = document.getElementsByTagName(key.replace("_", ""));
            for (int i = 0; i < nodes.getLength(); i++) {
                values.add(nodes.item(i).getTextContent());
            }
        }
        // It is expected to have only one not empty item
        if ((values.size() == 1) && (!values.get(0).isEmpty())) {
            // Exactly one non-empty match is needed; zero or several matches keep the default. The
            // comparison ignores case, so "TRUE" gives true, while any other text, such as "yes"
            // or "1", gives false rather than the default.
            defaultValue = values.get(0).equalsIgnoreCase("true");
        }
        return defaultValue;
    }
    // --------------------------------------------------------------------------------------------
    /**
     * Generic XML data string read function for integer types
     */
    public static int getXMLint(Document document, @NonNull String key, int defaultValue) {
        List<String> values = new ArrayList<>();
        // Get all nodes, is expected only one
        if (document != null) {
            document.getDocumentElement().normalize();
            NodeList nodes = document.getElementsByTagName(key.replace("_", ""));
            for (int i = 0; i < nodes.getLength(); i++) {
                values.add(nodes.item(i).getTextContent());
            }
        }
        // It is expected to have only one not empty item
        if ((values.size() == 1) && (!values.get(0).isEmpty())) {
            // Uses the same single-match rule as getXMLbool. Text such as " 42" with a space, or
            // "abc", makes parseInt throw NumberFormatException, which is not caught here and
            // passes to the caller.
            defaultValue = Integer.parseInt(values.get(0));
        }
        return defaultValue;
    }
    // --------------------------------------------------------------------------------------------
    /**
     * Generic XML data string read function for string types
     */
    public static String getXMLstring(Document document, @NonNull String key) {
        List<String> values = new ArrayList<>();
        // Get all nodes, is expected only one
        if (document != null) {
            document.getDocumentElement().normalize();
            NodeList nodes = document.getElementsByTagName(key.replace("_", ""));
            for (int i = 0; i < nodes.getLength(); i++) {
                values.add(nodes.item(i).getTextContent());
            }
        }
        // It is expected to have only one not empty item
        if ((values.size() == 1) && (!values.get(0).isEmpty())) {
            // The key parameter is reused as the result. Absent, duplicated or empty elements all
            // give an empty string, so a caller can't tell a stored empty value from a missing
            // one, and there is no default parameter.
            key = values.get(0);
        } else {
            key = "";
        }
        return key;
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Function to check a XML text file
     * It is checked if file is XML and if XML file contains indexed tags
     */
    private static boolean isValidXMLFile(final @NonNull String f_xmlstring) throws IOException,
            XmlPullParserException {
        // Walks only the first pull-parser events and expects exactly this order: document start,
        // root start tag, a text event, header start tag, header text, header end tag. Any other
        // order leaves isValid false, and malformed XML makes the parser throw
        // XmlPullParserException to the caller.
        boolean isValid = false;
        String rootTag = "";
        String headerTag = "";
        String headerText = "";
        int eventType = 0;
        // create a XmlPullParser from the XmlPullParserFactory
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(f_xmlstring));
        int firstEventType = parser.getEventType();
        if (firstEventType == XmlPullParser.START_DOCUMENT) {
            MyDebug.println("Start document");
            parser.next();
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                MyDebug.println("Start tag");
                rootTag = parser.getName();
                MyDebug.println(rootTag);

                parser.next();
                eventType = parser.getEventType();
                MyDebug.println(String.valueOf(eventType));
                // This text event is the newline and indentation that indent-output puts between
                // root and header on export. A file with the header directly after the root tag,
                // as in <root><appsettingsheader>, yields START_TAG here and is rejected.
                if (eventType == XmlPullParser.TEXT) {
                    MyDebug.println("Text tag");
                    // Skip text XML
                    parser.next();
                    eventType = parser.getEventType();
                    if (eventType == XmlPullParser.START_TAG) {
                        MyDebug.println("Start tag");
                        headerTag = parser.getName();
                        MyDebug.println(headerTag);

                        parser.next();
                        eventType = parser.getEventType();
                        if (eventType == XmlPullParser.TEXT) {
                            MyDebug.println("Text tag");
                            headerText = parser.getText();
                            MyDebug.println(headerText);

                            parser.next();
                            eventType = parser.getEventType();
                            // An empty header element produces no text event and already fails the
                            // TEXT check above, so this branch only sees headers with text.
                            if (eventType == XmlPullParser.END_TAG) {
                                MyDebug.println("End tag");
                                // Check if it is valid XML file for this app to restore settings
                                if ((rootTag.compareTo(XMLSTANDARDTAG) == 0) &&
                                        (headerTag.compareTo(PREF_PREFIX_KEY.replace("_", "")) == 0)) {
                                    try {
                                        MyDebug.Log_d("__indexTag__", headerText);
                                        int length = headerText.length();
                                        MyDebug.println(String.valueOf(length));
                                        // Only the header text's length is checked; its timestamp
                                        // isn't parsed, so any non-empty text passes. The root and
                                        // header names must also match exactly, with the root
                                        // compared against XMLSTANDARDTAG as set at registration.
                                        isValid = (length > 0);
                                        if (isValid) {
                                            MyDebug.println("__It is a valid XML file__");
                                        }
                                    } catch (NumberFormatException e) {
                                        isValid = false;
                                        MyDebug.printStackTrace(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The settings elements after the header are not inspected here; only the opening events
        // decide validity.
        return isValid;
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Launchers and activity used for import/export settings to file
     */
    static ActivityResultLauncher<Intent> launchOpenFileActivity = null;
    /**
     * Both launchers stay null until registerActivityLaunchersListeners runs with a non-null
     * activity, and openFile and saveFile test them and do nothing while null.
     * mainFragmentActivity supplies the content resolver, the strings and the toast context for
     * both directions.
     */
    static ActivityResultLauncher<Intent> launchSaveFileActivity = null;
    private static FragmentActivity mainFragmentActivity = null;
    // ---------------------------------------------------------------------------------------------
    /**
     * Open a previously saved file to reload settings
     */
    public static void openFile() {
        if (launchOpenFileActivity != null) {
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The text/xml type limits which documents the picker offers. The result comes back to
            // onOpenActivityResult through the launcher.
            intent.setType("text/xml");
            launchOpenFileActivity.launch(intent);
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Open a previously saved file to reload settings
     */
    private static void openFileActivity(final Uri _uri) {
        String fileContent;
        try {
            if (_uri != null) {
                fileContent = readFileContent(_uri); // Perform operation using the file's content
            } else {
                fileContent = null;
            }

            // A null Uri, a file failing isValidXMLFile, and exceptions from reading or checking
            // all fall through to the failure toast. A file that passes returns early even if
            // parseXMLstring then can't build a Document, because that method only logs its
            // errors.
            if (fileContent != null) {
                // Update app preferences with loaded file content
                if (isValidXMLFile(fileContent)) {
                    parseXMLstring(fileContent);
                    return;
                }
            }
        } catch (Exception e) {
            MyDebug.printStackTrace(e);
        }
        // Reached when the file is no settings file of this app, or reading or applying it threw.
        Toast.makeText(mainFragmentActivity, mainFragmentActivity.getString(R.string.toast_import_settings_fail2), Toast.LENGTH_LONG).show();
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Parses the XML string and reloads settings from it
     */
    private static void parseXMLstring(String f_xmlstring) {
        Document document = null;
        // Get Document instance
        ByteArrayInputStream inputStream = new ByteArrayInputStream(f_xmlstring.getBytes(StandardCharsets.UTF_8));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            try {
                document = builder.parse(inputStream);
            } catch (IOException | SAXException e) {
                MyDebug.printStackTrace(e);
            }
        } catch (ParserConfigurationException e) {
            MyDebug.printStackTrace(e);
        }
        // A parse failure leaves document null, and no setting changes and no message appears.
        // When both are present, SettingsUtils reads the values from the Document.
        if ((mainFragmentActivity != null) && (document != null)) {
            SettingsUtils.settingsReadFromXmlFile(mainFragmentActivity, document);
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Reads the file content and returns it as a string
     */
    private static String readFileContent(final Uri _uri) throws IOException {
        // Perform operation using the file's content and store it into a string
        final StringBuilder stringBuilder = new StringBuilder();
        // Without a registered activity nothing is read and the empty string goes on to
        // validation. There the parser meets END_DOCUMENT instead of a start tag, so the file is
        // rejected.
        if (mainFragmentActivity != null) {
            try (InputStream inputStream = mainFragmentActivity.getContentResolver().openInputStream(_uri)) {
                if (inputStream != null) {
                    // InputStreamReader without a charset uses the platform default, which is
                    // UTF-8 on Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so each line gets "\n" back. CRLF files
                        // become LF and a final newline is always added, which both XML parsers
                        // treat as whitespace.
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                }
            }
        }
        return stringBuilder.toString();
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Registers the activity result launchers and the listener of the import/export
     * settings preferences
     */
    public static void registerActivityLaunchersListeners(FragmentActivity fragmentActivity, @NonNull PreferenceFragmentCompat preferenceContainer, @NonNull Preference.OnPreferenceClickListener listener) {
        // This must run while the activity is being created, because AndroidX rejects
        // registerForActivityResult once the lifecycle is STARTED. A later call replaces the
        // stored activity and both launchers.
        mainFragmentActivity = fragmentActivity;
        if (fragmentActivity != null) {
            // The root element name is the package name plus a fixed suffix, so a file exported
            // under another package name fails the root check on import. Before this call
            // XMLSTANDARDTAG is empty.
            XMLSTANDARDTAG = fragmentActivity.getPackageName() + "_XMLFormatSettingsFile";
            launchOpenFileActivity = fragmentActivity.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onOpenActivityResult(result));
            launchSaveFileActivity = fragmentActivity.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onSaveActivityResult(result));
        }
        // The same listener is attached to both the import and export preferences, so it has to
        // tell them apart by preference key and call openFile or saveFile. A preference that isn't
        // found is skipped.
        if ((preferenceContainer != null) && (listener != null)) {
            Preference mPButtonPreferenceSaveSett; // Used to save dynamic preference
            mPButtonPreferenceSaveSett = preferenceContainer.findPreference("button_importsettings");
            if (mPButtonPreferenceSaveSett != null) {
                mPButtonPreferenceSaveSett.setOnPreferenceClickListener(listener);
            }
            mPButtonPreferenceSaveSett = preferenceContainer.findPreference("button_exportsettings");
            if (mPButtonPreferenceSaveSett != null) {
                mPButtonPreferenceSaveSett.setOnPreferenceClickListener(listener);
            }
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Save a file to restore settings
     */
    public static void saveFile() {
        if (launchSaveFileActivity != null) {
            // The suggested name is ccdc_settings_ followed by a yyyyMMdd_HHmmss stamp in the
            // default locale and .xml. The user can change it in the picker.
            String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String myprefix = "ccdc";
            String mysuffix = ".xml";
            String myfilename = myprefix + "_settings_" + currentDateTimeString + mysuffix;
            final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/xml");
            intent.putExtra(Intent.EXTRA_TITLE, myfilename);
            launchSaveFileActivity.launch(intent);
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Save a file to restore settings
     */
    private static void saveFileActivity(final Uri _uri) {
        // Unlike the open path, a null Uri here ends silently with no toast.
        if (_uri != null) {
            writeFileContent(_uri);
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Writes the current settings as XML into the selected file
     */
    private static void writeFileContent(final Uri _uri) {
        // pfd is declared outside the try so the finally block can release it when an exception
        // stops the write before the normal close.
        ParcelFileDescriptor pfd = null;
        try {
            if (mainFragmentActivity != null) {
                // Without a registered activity pfd stays null, and the else branch checks the
                // activity again, so nothing is shown either.
                pfd = mainFragmentActivity.getContentResolver().
                        openFileDescriptor(_uri, "w");
            } else {
                pfd = null;
            }
            if (pfd != null) {
                pfd.getFileDescriptor();
                final FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                // Call writing function
                XmlSerializer f_serializer = Xml.newSerializer();
                f_serializer.setOutput(fileOutputStream, "UTF-8");
                f_serializer.startDocument(null, Boolean.TRUE);
                // Indentation must stay on: it produces the whitespace text between root and
                // header that isValidXMLFile expects, and a compact file would be rejected on
                // import.
                f_serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

                // The element order is fixed as root, then the header with the timestamp, then the
                // settings, because the validator reads the root and header first.
                f_serializer.startTag(null, XMLSTANDARDTAG);
                String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                writeXMLstring(f_serializer, PREF_PREFIX_KEY, currentDateTimeString);
                // SettingsUtils writes the settings into the same serializer, between the header
                // and the root end tag. IOExceptions in the writeXML helpers are logged inside
                // them and never reach the catch below, so the success toast still appears.
                SettingsUtils.settingsWritetoXmlFile(mainFragmentActivity, f_serializer);
                f_serializer.endTag(null, XMLSTANDARDTAG);

                // endDocument closes the document. Flushing before closing the stream makes sure
                // buffered output reaches the file before the descriptor is closed.
                f_serializer.endDocument();
                f_serializer.flush();
                fileOutputStream.close();
                pfd.close();
                Toast.makeText(mainFragmentActivity, mainFragmentActivity.getString(R.string.toast_export_settings_ok), Toast.LENGTH_LONG).show();
            } else {
                if (mainFragmentActivity != null) {
                    Toast.makeText(mainFragmentActivity, mainFragmentActivity.getString(R.string.toast_export_settings_fail), Toast.LENGTH_LONG).show();
                }
            }
        } catch (IOException e) {
            MyDebug.printStackTrace(e);
            if (mainFragmentActivity != null) {
                Toast.makeText(mainFragmentActivity, mainFragmentActivity.getString(R.string.toast_export_settings_fail), Toast.LENGTH_LONG).show();
            }
        } finally {
            // Releases the descriptor when writing failed; a second close does nothing.
            if (pfd != null) try { pfd.close(); } catch (IOException ignored) { }
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Generic XML data string write function for bool types
     */
    public static void writeXMLbool(XmlSerializer serializer,
             @NonNull String key,
             boolean value) {
        try {
            // Underscores are removed so element names match what getXMLbool searches, and "a_b"
            // and "ab" produce the same tag. A write failure is only logged and may leave the
            // element unfinished.
            key = key.replace("_", "");
            serializer.startTag(null, key);
            serializer.text(String.valueOf(value));
            serializer.endTag(null, key);
        } catch (IOException e) {
            MyDebug.printStackTrace(e);
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Generic XML data string write function for int types
     */
    public static void writeXMLint(XmlSerializer serializer,
            @NonNull String key,
            int value) {
        try {
            // Uses the same naming as writeXMLbool. The int is written in decimal, which getXMLint
            // reads back with parseInt, including negatives such as -5.
            key = key.replace("_", "");
            serializer.startTag(null, key);
            serializer.text(String.valueOf(value));
            serializer.endTag(null, key);
        } catch (IOException e) {
            MyDebug.printStackTrace(e);
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * Generic XML data string write function for string types
     */
    public static void writeXMLstring(XmlSerializer serializer,
            @NonNull String key,
            String value) {
        try {
            key = key.replace("_", "");
            serializer.startTag(null, key);
            // A null value makes String.valueOf write the text "null", which getXMLstring later
            // returns as that four-letter string, not as empty. The serializer escapes the text,
            // so characters such as < survive the round trip.
            serializer.text(String.valueOf(value));
            serializer.endTag(null, key);
        } catch (IOException e) {
            MyDebug.printStackTrace(e);
        }
    }
}
