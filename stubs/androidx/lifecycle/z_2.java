// Stand-in for androidx.lifecycle's obfuscated LiveData-like holder z_2 (no served artifact has it).
package androidx.lifecycle;

import java.util.LinkedHashSet;
import java.util.Set;

public class z_2 {
    public volatile Object value;
    public final Set<a0_2> observers = new LinkedHashSet<>();

    public Object d() {
        return value;
    }

    public void addObserver(a0_2 observer) {
        observers.add(observer);
    }

    public void removeObserver(a0_2 observer) {
        observers.remove(observer);
    }
}
