// Stand-in for androidx.lifecycle's obfuscated observer type a0_2 (no served artifact has it).
package androidx.lifecycle;

public interface a0_2 {
}
