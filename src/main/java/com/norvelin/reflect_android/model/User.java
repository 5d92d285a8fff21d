/*
 * Holds one customer account's profile, address and session token, built either from explicit
 * values or from a JSON object whose keys mostly carry a customer prefix. The JSON constructor
 * maps each key onto a field, and getProgressPostBody turns the full name into a small JSON
 * request body. Apart from these, the class exposes only getters, so an instance does not change
 * after construction.
 */
package com.norvelin.reflect_android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * Stores each of the 34 arguments as given, with no parsing or checks. Many neighbouring
     * parameters are Strings, so callers must keep the exact order; the compiler cannot catch two
     * swapped String arguments.
     */
    public User(int id, int parentId, String email, String nickname, String stripeId, String shopifyId, String shopifyShopId, String activated, String activatedDate, String created, String resetToken, String updatedAt, String familyMemberId, int height, String heightMetrics, int weight, String weightMetrics, String birthday, String gender, String profileImage, String firstName, String lastName, String fullName, String address1, String address2, String phone, String city, String province, String zipcode, String country, String provinceCode, String countryCode, String role, String jwtToken) {

        this.id = id;
        this.parentId = parentId;
        this.email = email;
        this.nickname = nickname;
        this.stripeId = stripeId;
        this.shopifyId = shopifyId;
        this.shopifyShopId = shopifyShopId;
        this.activated = activated;
        this.activatedDate = activatedDate;
        this.created = created;
        this.resetToken = resetToken;
        this.updatedAt = updatedAt;
        this.familyMemberId = familyMemberId;
        this.height = height;
        this.heightMetrics = heightMetrics;
        this.weight = weight;
        this.weightMetrics = weightMetrics;
        this.birthday = birthday;
        this.gender = gender;
        this.profileImage = profileImage;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullName = fullName;
        this.address1 = address1;
        this.address2 = address2;
        this.phone = phone;
        this.city = city;
        this.province = province;
        this.zipcode = zipcode;
        this.country = country;
        this.provinceCode = provinceCode;
        this.countryCode = countryCode;
        this.role = role;
        this.jwtToken = jwtToken;
    }

    /**
     * Reads each key in the order written; all but customerJwtToken are required. If one is
     * missing or has the wrong type, the JSONException ends reading there: that field and all
     * after it keep their defaults (0 for ints, null for Strings), and the trace is only printed.
     * Most keys add a customer prefix to the field name, but role has none, and the two code
     * fields use an underscore, as in customerProvince_code.
     */
    public User(JSONObject json) {
        try {
            id = json.getInt("customerId");
            parentId = json.getInt("customerParentId");
            email = json.getString("customerEmail");
            nickname = json.getString("customerNickName");
            stripeId = json.getString("customerStripeId");
            shopifyId = json.getString("customerShopifyId");
            shopifyShopId = json.getString("customerShopifyShopId");
            activated = json.getString("customerActivated");
            activatedDate = json.getString("customerActivatedDate");
            created = json.getString("customerCreated");
            resetToken = json.getString("customerResetToken");
            updatedAt = json.getString("customerUpdatedAt");
            familyMemberId = json.getString("customerFamilyMemberId");
            // getInt accepts a JSON number or a numeric string; any other value throws, which ends
            // reading here and leaves the remaining fields unset.
            height = json.getInt("customerHeight");
            heightMetrics = json.getString("customerHeightMetrics");
            weight = json.getInt("customerWeight");
            weightMetrics = json.getString("customerWeightMetrics");
            birthday = json.getString("customerBirthday");
            gender = json.getString("customerGender");
            profileImage = json.getString("customerProfileImage");
            firstName = json.getString("customerFirstName");
            lastName = json.getString("customerLastName");
            fullName = json.getString("customerFullName");
            address1 = json.getString("customerAddress1");
            address2 = json.getString("customerAddress2");
            phone = json.getString("customerPhone");
            city = json.getString("customerCity");
            province = json.getString("customerProvince");
            zipcode = json.getString("customerZipcode");
            country = json.getString("customerCountry");
            provinceCode = json.getString("customerProvince_code");
            countryCode = json.getString("customerCountry_code");
            role = json.getString("role");

            // The token is optional: when it is absent, jwtToken stays null and no exception is
            // raised. It is read last, so it is set only if every earlier key was read.
            if (json.has("customerJwtToken")) {
                jwtToken = json.getString("customerJwtToken");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces a body with a single user key holding fullName, giving an object like
     * {"user":"..."}. When fullName is null, put removes the key instead, so the body is {}. The
     * empty string is returned only if building the object throws.
     */
    public String getProgressPostBody() {
        String body = "";
        try {
            JSONObject json = new JSONObject();
            json.put("user", fullName);
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private int id;
    private int parentId;
    private String email;
    private String nickname;
    private String stripeId;
    private String shopifyId;
    private String shopifyShopId;
    private String activated;
    private String activatedDate;
    private String created;
    private String resetToken;
    private String updatedAt;
    private String familyMemberId;
    /**
     * Height and weight are plain ints; their units come separately as strings in heightMetrics
     * and weightMetrics and are not applied here.
     */
    private int height;
    private String heightMetrics;
    private int weight;
    private String weightMetrics;
    private String birthday;
    private String gender;
    private String profileImage;
    private String firstName;
    private String lastName;
    private String fullName;
    private String address1;
    private String address2;
    private String phone;
    private String city;
    private String province;
    private String zipcode;
    private String country;
    private String provinceCode;
    private String countryCode;
    private String role;
    /**
     * Null unless passed to the field constructor or present as customerJwtToken in the JSON.
     */
    private String jwtToken;

    //Getters

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStripeId() {
        return stripeId;
    }

    public String getShopifyId() {
        return shopifyId;
    }

    public String getShopifyShopId() {
        return shopifyShopId;
    }

    public String getActivated() {
        return activated;
    }

    public String getActivatedDate() {
        return activatedDate;
    }

    public String getCreated() {
        return created;
    }

    public String getResetToken() {
        return resetToken;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getFamilyMemberId() {
        return familyMemberId;
    }

    public int getHeight() {
        return height;
    }

    public String getHeightMetrics() {
        return heightMetrics;
    }

    public int getWeight() {
        return weight;
    }

    public String getWeightMetrics() {
        return weightMetrics;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRole() {
        return role;
    }

    public String getJwtToken() {
        return jwtToken;
    }
}
