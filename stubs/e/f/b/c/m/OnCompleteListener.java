// Stand-in for Play services' task listener (see Task).
package e.f.b.c.m;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
