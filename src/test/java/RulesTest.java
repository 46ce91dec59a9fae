/*
 * Unit checks of the helpers the screens rely on: CipherWrapper round trips, RecordCodec fields
 * under the current LoginForm.password, ContactComparator ordering, XorCipher, AttributeStore
 * persistence, and number matching. The phone is started once before all the tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordComparator;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.junit.BeforeClass;
import org.junit.Test;

// The rules the jobs rest on: encryption, record coding, ordering, settings and number matching.
public class RulesTest {

    // the screens' classes need the phone started
    @BeforeClass
    public static void start() throws Exception {
        Phone.fresh();
    }

    @Test
    public void cipherWrapperDecryptsOnlyWithTheSamePassword() throws Exception {
        // A new instance with the same password decrypts the text; a different password may either
        // return other text or throw, and both outcomes pass.
        byte[] secret = new CipherWrapper("12345678").encryptText("Привет, anna");
        assertEquals("Привет, anna", new CipherWrapper("12345678").decryptText(secret));
        try {
            assertNotEquals("Привет, anna", new CipherWrapper("87654321").decryptText(secret));
        } catch (InvalidCipherTextException e) {
            // a wrong key mostly breaks the padding
        }
    }

    @Test
    public void recordCodecFieldsComeBackUnderTheirPassword() {
        // RecordCodec keys on the static LoginForm.password, so it is set before encoding and
        // decoding.
        LoginForm.password = "12345678";
        byte[] contact = RecordCodec.encodeContact("Anna", "Sidorova", "+79005554433", "55667788", "4");
        assertEquals("Anna", RecordCodec.decodeName(contact));
        assertEquals("Sidorova", RecordCodec.decodeSurname(contact));
        assertEquals("+79005554433", RecordCodec.decodePhone(contact));
        assertEquals("55667788", RecordCodec.decodePassword(contact));
        assertEquals("4", RecordCodec.decodeAvatar(contact));
        // The time is passed as a decimal string of milliseconds.
        byte[] message = RecordCodec.encodeMessage("Привет", "+79005554433", "1700000000000", "Out");
        assertEquals("Привет", RecordCodec.decodeText(message));
        assertEquals("+79005554433", RecordCodec.decodeNumber(message));
        assertEquals("1700000000000", RecordCodec.decodeTime(message));
        assertEquals("Out", RecordCodec.decodeDirection(message));

        // Under a different password, decoding returns fixed error strings instead of throwing.
        LoginForm.password = "87654321";
        assertEquals("Текст не расшифрован", RecordCodec.decodeText(message));
        assertEquals("Имя не расшифровано", RecordCodec.decodeName(contact));
    }

    @Test
    public void comparatorSortsBySurnameAndNewestFirst() {
        LoginForm.password = "12345678";
        // The lowercase "antonov" still precedes "Sidorova", although 'a' comes after 'S' in a
        // plain char comparison.
        byte[] antonov = RecordCodec.encodeContact("Boris", "antonov", "1", "11112222", "0");
        byte[] sidorova = RecordCodec.encodeContact("Anna", "Sidorova", "2", "11112222", "0");
        ContactComparator bySurname = new ContactComparator(ContactComparator.SURNAME);
        assertEquals(RecordComparator.PRECEDES, bySurname.compare(antonov, sidorova));
        assertEquals(RecordComparator.FOLLOWS, bySurname.compare(sidorova, antonov));

        // TIME orders newest first: 2000 precedes 1000, and a time of "x" compares as equivalent
        // to 1000.
        byte[] older = RecordCodec.encodeMessage("a", "1", "1000", "In");
        byte[] newer = RecordCodec.encodeMessage("b", "1", "2000", "In");
        ContactComparator byTime = new ContactComparator(ContactComparator.TIME);
        assertEquals(RecordComparator.PRECEDES, byTime.compare(newer, older));
        assertEquals(RecordComparator.FOLLOWS, byTime.compare(older, newer));
        assertEquals(RecordComparator.EQUIVALENT, byTime.compare(older, RecordCodec.encodeMessage("c", "1", "x", "In")));
    }

    @Test
    public void xorDecryptUndoesEncrypt() {
        // The round trip keeps mixed Latin and Cyrillic text.
        String secret = XorCipher.xorEncrypt("55667788", "Privet mir, это тест");
        assertNotEquals("Privet mir, это тест", secret);
        assertEquals("Privet mir, это тест", XorCipher.xorDecrypt("55667788", secret));
        // a contact's password may hold letters
        assertEquals("Privet", XorCipher.xorDecrypt("abcd1234", XorCipher.xorEncrypt("abcd1234", "Privet")));
    }

    @Test
    public void attributesSurviveSaveAndANewInstance() throws Exception {
        // A '|' inside a value is kept, and a null value reads back as an empty string from a new
        // instance after save.
        AttributeStore store = new AttributeStore();
        store.setAttribute("FirstStart", "a|b");
        store.setAttribute("SaveLogin", null);
        store.save();
        AttributeStore again = new AttributeStore();
        assertEquals("a|b", again.getAttribute("FirstStart"));
        assertEquals("", again.getAttribute("SaveLogin"));
    }

    @Test
    public void storedNumberMatchesTheContactsPhone() throws Exception {
        // Both screens declare a static matchesNumber, called here with a null receiver.
        Class[] screens = {MessagesForm.class, JournalScreen.class};
        for (int i = 0; i < screens.length; i++) {
            Method matches = screens[i].getDeclaredMethod("matchesNumber", String.class, String.class);
            matches.setAccessible(true);
            // A match needs the contact's digits to appear within the stored number: 9005554433
            // and 900555 match, but 89005554433 does not, nor does a stored number shorter than
            // the phone.
            assertTrue((Boolean) matches.invoke(null, "+79005554433", "89005554433".substring(1)));
            assertTrue((Boolean) matches.invoke(null, "+79005554433", "900555"));
            assertFalse((Boolean) matches.invoke(null, "+79005554433", "89005554433"));
            assertFalse((Boolean) matches.invoke(null, "4433", "9005554433"));
            // a short number is no error: the next contact may still match
            assertFalse((Boolean) matches.invoke(null, "900", "12"));
        }
    }
}
