/*
 * Voter record of first name, last name and mobile number. Firebase stores it through its getters,
 * so it reads back under the keys voterFirstName, voterLastName and voterMobileNo.
 */
package rensatec.com.rensatec;

public class VoterInfo {

    String voterFirstName;
    String voterLastName;
    String voterMobileNo;

    public VoterInfo(String voterFirstName, String voterLastName, String voterMobileNo) {
        this.voterFirstName = voterFirstName;
        this.voterLastName = voterLastName;
        this.voterMobileNo = voterMobileNo;
    }

    public String getVoterFirstName() {
        return voterFirstName;
    }

    public String getVoterLastName() {
        return voterLastName;
    }

    public String getVoterMobileNo() {
        return voterMobileNo;
    }

}
