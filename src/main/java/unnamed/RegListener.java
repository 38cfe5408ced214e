/*
 * Single-method callback interface that receives a boolean exit flag when registration ends.
 */
package unnamed;

//注册结束
public interface RegListener {
    void onRegOver(boolean exit);
}
