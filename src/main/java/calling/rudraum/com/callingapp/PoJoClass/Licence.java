/*
 * Carries the five string fields of a licence record, all public and all set by the single
 * constructor.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class Licence {

    public String _id;
    public String key;
    public String ad;
    public String ed;
    public String email;

    public Licence(String _id, String key, String ad, String ed, String email) {
        this._id = _id;
        this.key = key;
        this.ad = ad;
        this.ed = ed;
        this.email = email;
    }
}
