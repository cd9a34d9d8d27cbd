package cafe.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Customer;

/** Job 9: the session row keeps every Customer field in its own slot. */
@RunWith(RobolectricTestRunner.class)
public class CafeLoginDbHelperTest {

    private static Customer customer(String p, int n) {
        Customer c = new Customer();
        c.setUserId(n); c.setBranchId(n + 1); c.setLoyaltyPoints(n + 2); c.setActive(n == 1);
        c.setToken(p + "token"); c.setCountry(p + "country"); c.setAddress(p + "address");
        c.setPhone(p + "phone"); c.setCity(p + "city"); c.setFirstName(p + "first");
        c.setLastName(p + "last"); c.setZipCode(p + "zip"); c.setDisplayName(p + "display");
        c.setEmailAddress(p + "email");
        return c;
    }

    private static String fields(Customer c) {
        return String.join(",", "" + c.getUserId(), "" + c.getBranchId(), "" + c.getLoyaltyPoints(), "" + c.isActive(),
                c.getToken(), c.getCountry(), c.getAddress(), c.getPhone(), c.getCity(), c.getFirstName(),
                c.getLastName(), c.getZipCode(), c.getDisplayName(), c.getEmailAddress());
    }

    @Test
    public void insertUpdateAndImageKeepTheCustomerFieldByField() {
        CafeLoginDbHelper db = new CafeLoginDbHelper(RuntimeEnvironment.getApplication());
        db.insert(customer("a-", 1));
        assertEquals(1, db.count());
        assertEquals(fields(customer("a-", 1)), fields(db.loadLogin(1)));
        db.update(1, customer("b-", 5));
        db.updateImgUrl("cafe9.jpg");
        Customer expected = customer("b-", 5);
        expected.setZipCode("cafe9.jpg");
        assertEquals(fields(expected), fields(db.loadLogin(1)));
        assertEquals(1, db.count());
    }
}
