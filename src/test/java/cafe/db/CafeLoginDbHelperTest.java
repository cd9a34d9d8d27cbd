/*
 * Stores a Customer through CafeLoginDbHelper, updates it and reads it back, checking that every
 * field survives. customer builds distinct values from a prefix and a number, with ids n, n+1 and
 * n+2, so two swapped columns show up as a mismatch. fields joins every value into one comparable
 * string.
 */
package cafe.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Customer;

/** The session row keeps every Customer field in its own column. */
@RunWith(RobolectricTestRunner.class)
public class CafeLoginDbHelperTest {

    private static Customer customer(String p, int n) {
        Customer c = new Customer();
        // Logged in only when n is 1, so the update built with 5 also flips the flag.
        c.setCafeId(n); c.setUserId(n + 1); c.setCountryId(n + 2); c.setLoggedIn(n == 1);
        c.setUsername(p + "username"); c.setCafeName(p + "cafe"); c.setAddress(p + "address");
        c.setCountryName(p + "country"); c.setEmail(p + "email"); c.setLastLoginDateTime(p + "login");
        c.setFcmToken(p + "token"); c.setImgUrl(p + "img"); c.setCountryCode(p + "code");
        c.setPhone(p + "phone");
        return c;
    }

    private static String fields(Customer c) {
        return String.join(",", "" + c.getCafeId(), "" + c.getUserId(), "" + c.getCountryId(), "" + c.isLoggedIn(),
                c.getUsername(), c.getCafeName(), c.getAddress(), c.getCountryName(), c.getEmail(), c.getLastLoginDateTime(),
                c.getFcmToken(), c.getImgUrl(), c.getCountryCode(), c.getPhone());
    }

    @Test
    public void insertUpdateAndImageKeepTheCustomerFieldByField() {
        CafeLoginDbHelper db = new CafeLoginDbHelper(RuntimeEnvironment.getApplication());
        db.insert(customer("a-", 1));
        assertEquals(1, db.count());
        assertEquals(fields(customer("a-", 1)), fields(db.loadLogin(1)));
        // update and updateImgUrl change row 1 rather than add a row, so the count stays 1; the
        // later image change overrides the image the update set.
        db.update(1, customer("b-", 5));
        db.updateImgUrl("cafe9.jpg");
        Customer expected = customer("b-", 5);
        expected.setImgUrl("cafe9.jpg");
        assertEquals(fields(expected), fields(db.loadLogin(1)));
        assertEquals(1, db.count());
    }
}
