/*
 * Plain holder with no Gson keys. name is public and also has accessors, while count and title are
 * reached only through them.
 */
package social.greyclan.com.model;

public class UserInfo {


    public String name;
    private int count;
    private String title;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
