package app.model;

/**
 * Customer profile; the constructor sets every string to empty and every number to 0, so getters
 * return null only after a setter is given null.
 */
public class Customer {

    private String token;
    private String address;
    private int branchId;
    private int userId;
    private String displayName;
    private String emailAddress;
    private String firstName;
    private String lastName;
    private int loyaltyPoints;
    private String phone;
    private String country;
    private String city;
    private String zipCode;
    private boolean active;

    /**
     * setEnabled and setActive both write the same flag, so isActive reflects whichever ran last.
     */
    public void setEnabled(boolean paramBoolean) {
        this.active = paramBoolean;

    }

    public void setEmailAddress(String paramString) {
        this.emailAddress = paramString;
    }

    public void setBranchId(int paramInt) {
        this.branchId= paramInt;
    }

    public void setToken(String paramString) {
        this.token = paramString;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getAddress() {
        return this.address;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getLoyaltyPoints() {
        return this.loyaltyPoints;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getCountry() {
        return this.country;
    }

    public String getEmailAddress() { return this.emailAddress; }

    public String getFirstName() {
        return this.firstName;
    }

    public String getCity() {
        return this.city;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public int getBranchId() {
        return this.branchId;
    }

    public String getToken() {
        return this.token;
    }

    public void setAddress(String address) { this.address = address; }

    /**
     * The customerID argument is stored as userId.
     */
    public void setUserId(int customerID) { this.userId = customerID; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    /**
     * No range check; negative points are stored as given.
     */
    public void setLoyaltyPoints(int loyalityPoints) { this.loyaltyPoints = loyalityPoints; }

    public void setPhone(String phone) { this.phone = phone; }

    public void setCountry(String country) { this.country = country; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public void setCity(String city) { this.city = city; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public void setTier(int loyaltyTier) { }

    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public void setActive(boolean active) { this.active = active; }

    public Customer(){

        // A new customer starts inactive until setEnabled or setActive sets true.
        active = false;
        userId = 0;
        branchId = 0;
        firstName="";
        lastName="";
        loyaltyPoints=0;
        phone="";
        address="";
        city="";
        country="";
        token="";
        zipCode="";
        emailAddress="";
        displayName="";
    }
}
