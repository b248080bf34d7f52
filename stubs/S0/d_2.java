// Stand-in for the buffer allocator (media3 exoplayer upstream DefaultAllocator): nothing to allocate without decoding.
package S0;

public class d_2 {
}
