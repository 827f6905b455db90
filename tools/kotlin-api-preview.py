# Writes rough Java stubs of Kotlin files' public API (used by tools/kotlin-api-preview.sh).
# usage: kotlin-api-preview.py <src/main/java> <out dir> <file.kt under src/main/java>...
# Signatures only: members with bodies that return defaults. Types come from the declarations; a
# property without a declared type gets one from a simple initializer (MutableLiveData<T>(), a
# constructor call, a literal, stateIn -> StateFlow), else a raw or Object type.
import re,os,sys
ROOT=os.path.abspath(sys.argv[1]) if len(sys.argv)>2 else '.'
OUT=os.path.abspath(sys.argv[2]) if len(sys.argv)>2 else 'stubs-out'
os.chdir(ROOT)
def strip_comments(s):
    out=[];i=0;n=len(s)
    while i<n:
        if s.startswith('//',i):
            j=s.find('\n',i); i=n if j<0 else j
        elif s.startswith('/*',i):
            j=s.find('*/',i+2); i=n if j<0 else j+2
        elif s.startswith('"""',i):
            j=s.find('"""',i+3); out.append('""'); i=n if j<0 else j+3
        elif s[i]=='"':
            j=i+1
            while j<n and s[j]!='"':
                if s[j]=='\\': j+=1
                j+=1
            out.append('""'); i=j+1
        elif s[i]=="'" :
            j=i+1
            while j<n and s[j]!="'":
                if s[j]=='\\': j+=1
                j+=1
            out.append("' '"); i=j+1
        else: out.append(s[i]); i+=1
    return ''.join(out)
def match_brace(s,i,o='{',c='}'):
    d=0
    for j in range(i,len(s)):
        if s[j]==o: d+=1
        elif s[j]==c:
            d-=1
            if d==0: return j
    return len(s)-1
def split_top(s,sep=','):
    parts=[];d=0;cur=''
    for ch in s:
        if ch in '(<[{': d+=1
        elif ch in ')>]}': d-=1
        if ch==sep and d==0: parts.append(cur);cur=''
        else: cur+=ch
    if cur.strip(): parts.append(cur)
    return parts
PRIM={'Int':'int','Long':'long','Boolean':'boolean','Float':'float','Double':'double','Short':'short','Byte':'byte','Char':'char'}
BOX={'Int':'Integer','Long':'Long','Boolean':'Boolean','Float':'Float','Double':'Double','Short':'Short','Byte':'Byte','Char':'Character','Unit':'kotlin.Unit','Any':'Object','Nothing':'Void'}
def jt(t,top=True,ret=False):
    t=t.strip()
    if not t: return 'Object'
    if t.startswith('suspend'): return 'Object'
    nullable=t.endswith('?')
    if nullable: t=t[:-1].strip()
    if t.startswith('(') and '->' in t:
        # function type
        i=match_brace(t,0,'(',')')
        params=t[1:i]; r=t[t.find('->',i)+2:].strip()
        ps=[p.split(':')[-1] for p in split_top(params)] if params.strip() else []
        return f'kotlin.jvm.functions.Function{len(ps)}<'+', '.join([jt(p,False) for p in ps]+[jt(r,False)])+'>'
    if t.startswith('(') and t.endswith(')'): return jt(t[1:-1],top,ret)
    m=re.match(r'([\w.]+)\s*(<(.*)>)?$',t,re.S)
    if not m: return 'Object'
    base=m.group(1); args=m.group(3)
    if base=='Unit' and ret: return 'void'
    if base in PRIM and top and not nullable: return PRIM[base]
    if base in BOX: return BOX[base]
    mp={'List':'java.util.List','MutableList':'java.util.List','ArrayList':'java.util.ArrayList','Map':'java.util.Map','MutableMap':'java.util.Map','HashMap':'java.util.HashMap','Set':'java.util.Set','MutableSet':'java.util.Set','Collection':'java.util.Collection','Iterable':'java.lang.Iterable','ByteArray':'byte[]','IntArray':'int[]','LongArray':'long[]','CharSequence':'CharSequence','Comparable':'Comparable','Throwable':'Throwable','Exception':'Exception'}
    if base=='Array' and args: return jt(args,False)+'[]'
    base=mp.get(base,base)
    if args:
        a=[('?' if x.strip()=='*' else jt(re.sub(r'^(out|in)\s+','',x.strip()),False)) for x in split_top(args)]
        return base+'<'+', '.join(a)+'>'
    return base
def infer(init):
    init=init.strip()
    m=re.match(r'(MutableLiveData|MediatorLiveData|LiveData|EventLiveData|MutableStateFlow|MutableSharedFlow|ObservableField|ObservableBoolean|ObservableInt)\s*<(.+?)>\s*\(',init)
    if m: return f'{m.group(1)}<{jt(m.group(2),False)}>'
    m=re.match(r'(MutableLiveData|MutableStateFlow|EventLiveData)\s*\(\s*(.*)\)\s*$',init,re.S)
    if m:
        v=m.group(2).strip()
        if v in('true','false'): a='Boolean'
        elif re.match(r'^-?\d+L$',v): a='Long'
        elif re.match(r'^-?\d+$',v) or v.startswith('R.'): a='Integer'
        elif v.startswith('"') or v=='""': a='String'
        elif re.match(r'^[\w.]+\.\w+$',v) and v.split('.')[-2][:1].isupper(): a=v.rsplit('.',1)[0]
        else: return m.group(1)
        return f'{m.group(1)}<{a}>'
    if '.stateIn(' in init: return 'kotlinx.coroutines.flow.StateFlow'
    if '.asLiveData(' in init or init.startswith('liveData') or 'Transformations.' in init or '.map {' in init: return 'LiveData'
    if init in('true','false'): return 'boolean'
    if re.match(r'^-?\d+$',init): return 'int'
    if re.match(r'^-?\d+L$',init): return 'long'
    if init.startswith('""') : return 'String'
    m=re.match(r'((?:[a-z]\w*\.)*[A-Z][\w]*(?:\.[A-Z]\w*)*)\s*(<.*?>)?\s*\(',init)
    if m and not re.match(r'(listOf|mutableListOf)',init): return m.group(1)+(('<'+', '.join(jt(x,False) for x in split_top(m.group(2)[1:-1]))+'>') if m.group(2) else '')
    return 'Object'
MODS=r'(?:@[\w.]+(?:\([^)]*\))?\s+|(?:override|open|private|protected|internal|public|lateinit|const|abstract|final|suspend|inline|operator|infix|tailrec|data|inner|enum|sealed|companion|annotation|external|vararg|noinline|crossinline)\s+)*'
def cap(n): return n[0].upper()+n[1:]
def gen_members(body,static=False,outer=None,only_exposed=False,obj=False):
    out=[]
    body=re.sub(r'(?m)^(\s*(?:@[\w.:]+(?:\([^)]*\))?\s*)+)\n\s*', lambda m: m.group(1).rstrip()+' ', body)
    i=0;n=len(body)
    st='static ' if static else ''
    # iterate top-level statements at depth 0
    depth=0;start=0
    segs=[];j=0
    while j<n:
        ch=body[j]
        if ch in '({[': 
            k=match_brace(body,j,ch,{'(':')','{':'}','[':']'}[ch]); j=k+1; continue
        if ch=='\n' or ch==';':
            segs.append((start,j)); start=j+1
        j+=1
    segs.append((start,n))
    # merge segments: a declaration starts with modifiers + keyword
    text=body
    decl_re=re.compile(r'^\s*('+MODS+r')(fun|val|var|class|interface|object|enum\s+class|companion\s+object|init|constructor)\b',re.S)
    starts=[]
    for a,b in segs:
        m=decl_re.match(text[a:b])
        if m: starts.append(a)
    starts.append(n)
    for idx in range(len(starts)-1):
        d=text[starts[idx]:starts[idx+1]].strip()
        m=decl_re.match(d); mods=m.group(1); kw=m.group(2)
        if 'private' in mods: continue
        if only_exposed and not re.search(r'@JvmField|@JvmStatic|\bconst\b|\blateinit\b',mods): continue
        vis='protected' if 'protected' in mods else 'public'
        st=('static ' if (static or (obj and re.search(r'@JvmField|@JvmStatic|\bconst\b|\blateinit\b',mods))) else '')
        jf=('@JvmField' in mods) or ('lateinit' in mods) or ('const' in mods)
        stat=st or ('@JvmStatic' in mods and static) 
        if kw in('val','var'):
            mm=re.match(r'(?:<[^>]*>\s*)?([\w.]+\.)?(\w+)\s*(?::\s*([^=\n]+?))?\s*(?:=(.*)|by\b.*|get\(\).*|\n.*|$)',d[m.end():].strip(),re.S)
            if not mm or mm.group(1): continue
            name=mm.group(2); typ=mm.group(3); init=mm.group(4)
            if typ: typ=re.sub(r'\s*get\(\).*','',typ,flags=re.S).strip()
            jtp=jt(typ) if typ else (infer(init.split('\n')[0] if init else '') if init else 'Object')
            if not typ and jtp=='Object' and re.match(r'is[A-Z]',name): jtp='boolean'
            if 'internal' in mods and not jf: continue
            if jf: out.append(f'  {vis} {st}{jtp} {name};')
            else:
                g=name if re.match(r'is[A-Z]',name) else 'get'+cap(name)
                out.append(f'  {vis} {st}{jtp} {g}() {{ return {dflt(jtp)}; }}')
                if kw=='var':
                    sname='set'+cap(name[2:]) if re.match(r'is[A-Z]',name) else 'set'+cap(name)
                    out.append(f'  {vis} {st}void {sname}({jtp} v) {{}}')
        elif kw=='fun':
            rest=d[m.end():].strip()
            tp=''
            if rest.startswith('<'):
                k=match_brace(rest,0,'<','>'); tp=rest[:k+1]; rest=rest[k+1:].strip()
            mm=re.match(r'([\w.<>?]+\.)?(`?\w+`?)\s*\(',rest)
            if not mm: continue
            recv=mm.group(1); name=mm.group(2).strip('`')
            k=match_brace(rest,mm.end()-1,'(',')')
            params=rest[mm.end():k]; after=rest[k+1:]
            rm=re.match(r'\s*:\s*([^={\n]+)',after)
            rt=rm.group(1).strip() if rm else None
            if rt is None:
                em=re.match(r'\s*=\s*(.*)',after,re.S)
                rt='Unit' if not em else None
            ps=[]
            if recv: ps.append(jt(recv[:-1])+' recv')
            for p in split_top(params):
                p=re.sub(r'@\w+(\([^)]*\))?\s*','',p).strip()
                p=re.sub(r'^(vararg|noinline|crossinline)\s+','',p)
                pm=re.match(r'(?:val\s+|var\s+)?(\w+)\s*:\s*(.+?)(\s*=.*)?$',p,re.S)
                if pm: ps.append(jt(pm.group(2))+' '+pm.group(1))
            susp='suspend' in mods
            jr='Object' if (susp or rt is None) else jt(rt,ret=True)
            if susp: ps.append('kotlin.coroutines.Continuation<?> $completion')
            jtp=''
            if tp: jtp='<'+', '.join(re.sub(r'\s*:\s*',' extends ',x.strip()) for x in split_top(tp[1:-1]))+'> '
            if 'internal' in mods: continue
            body_=' { }' if jr=='void' else f' {{ return {dflt(jr)}; }}'
            out.append(f'  {vis} {st}{jtp}{jr} {name}({", ".join(ps)}){body_}')
        elif kw in('class','interface','object','enum class','companion object'):
            out.append(gen_class(d,nested=True,mods=mods,kw=kw))
            if 'companion' in mods and '{' in d:
                # Java reads a companion's @JvmField, const, lateinit and @JvmStatic members on the outer class
                b=d.find('{'); out+=gen_members(d[b+1:match_brace(d,b)],static=True,only_exposed=True)
    return out
def dflt(t):
    return {'int':'0','long':'0L','boolean':'false','float':'0f','double':'0d','short':'(short)0','byte':'(byte)0','char':"'\\0'",'void':''}.get(t,'null')
def gen_class(d,nested=False,mods='',kw=None):
    m=re.match(r'\s*('+MODS+r')(class|interface|object|enum\s+class|companion\s+object)\s*(\w*)',d)
    mods=m.group(1); kw=m.group(2); name=m.group(3) or 'Companion'
    rest=d[m.end():]
    tp=''
    if rest.lstrip().startswith('<'):
        a=rest.find('<'); k=match_brace(rest,a,'<','>'); tp=rest[a:k+1]; rest=rest[k+1:]
    # constructor params
    ctor=''
    rs=rest.lstrip()
    pre=re.match(r'\s*(?:(?:private|internal|protected|public)\s+)?(?:@\w+\s+)*(?:constructor\s*)?\(',rest)
    if pre:
        a=rest.find('(',0); k=match_brace(rest,a,'(',')'); ctor=rest[a+1:k]; rest=rest[k+1:]
    bi=rest.find('{')
    hdr=rest if bi<0 else rest[:bi]
    body='' if bi<0 else rest[bi+1:match_brace(rest,bi)]
    sup=[]
    hm=re.match(r'\s*:\s*(.*)',hdr,re.S)
    ext=None; impl=[]
    if hm:
        for st_ in split_top(hm.group(1)):
            st_=st_.strip()
            if not st_: continue
            isclass='(' in st_
            t=re.sub(r'\(.*\)','',st_,flags=re.S).strip()
            t=re.sub(r'\s+by\s+.*','',t)
            if isclass and kw!='interface': ext=jt(t)
            else: impl.append(jt(t))
    lines=[]
    # ctor params with val/var -> members
    cm=[]
    for p in split_top(ctor):
        pm=re.match(r'\s*('+MODS+r')(val|var)\s+(\w+)\s*:\s*([^=]+)',p,re.S)
        if pm:
            cm.append((pm.group(1)+pm.group(2)+' '+pm.group(3)+': '+pm.group(4).strip()))
    static_inner = not ('inner' in mods)
    if re.search(r'\benum\b',mods): kw='enum class'
    jkw='interface' if kw=='interface' else 'enum' if kw.startswith('enum') else 'class'
    cls_mods='public '+('static ' if nested and static_inner and jkw!='interface' else '')+''
    if kw.startswith('companion') or kw=='object':
        cls_mods='public '+('static ' if nested else '')
    jtp=''
    if tp: jtp='<'+', '.join(re.sub(r'\s*:\s*',' extends ',re.sub(r'^(out|in)\s+','',x.strip())) for x in split_top(tp[1:-1]))+'>'
    h=f'{cls_mods}{jkw} {name}{jtp}'
    if ext and jkw=='class': h+=f' extends {ext}'
    if impl: h+=(' extends ' if jkw=='interface' else ' implements ')+', '.join(impl)
    out=[h+' {']
    if jkw=='enum':
        ev=body.split(';')[0]
        names=[re.match(r'\s*(\w+)',x).group(1) for x in split_top(ev) if re.match(r'\s*(\w+)',x)]
        out.append('  '+', '.join(names)+';')
        body=body[len(ev)+1:] if ';' in body else ''
    if kw=='object' or kw.startswith('companion'):
        out.append(f'  public static final {name} INSTANCE = null;')
    cps=[]
    for p in split_top(ctor):
        p=re.sub(r'@\w+(\([^)]*\))?\s*','',p).strip()
        pm=re.match(r'(?:(?:private|protected|internal|public|override|open)\s+)*(?:val\s+|var\s+)?(\w+)\s*:\s*(.+?)(\s*=.*)?$',p,re.S)
        if pm: cps.append(jt(pm.group(2))+' '+pm.group(1))
    if jkw=='class' and not (kw=='object' or kw.startswith('companion')):
        out.append(f'  public {name}({", ".join(cps)}) {{ super(); }}' if not ext else f'  public {name}({", ".join(cps)}) {{ super(null); }}')
    members=gen_members('\n'.join(cm)+'\n'+body, static=False, obj=(kw=='object' and 'companion' not in mods))
    if jkw=='interface':
        members=[re.sub(r'^  public (static )?','  default ',x) if '{' in x.split('\n')[0] and not x.strip().startswith(('public class','public static class','public interface','public enum','public abstract','public static abstract')) else x for x in members]
    out+=members
    # companion members become static too (Java sees them via Companion; @JvmStatic as static)
    out.append('}')
    return '\n'.join(out)
def gen_file(path):
    s=strip_comments(open(path).read())
    pkg=re.search(r'^\s*package\s+([\w.]+)',s,re.M); pkg=pkg.group(1) if pkg else ''
    imps=[]
    for m in re.finditer(r'^import\s+([\w.]+)(?:\s+as\s+(\w+))?\s*$',s,re.M):
        if m.group(2): continue
        imps.append(m.group(1))
    body=re.sub(r'^\s*(package|import)\s+[^\n]*','',s,flags=re.M)
    # top-level declarations
    res={}
    tops=[]
    decl_re=re.compile(r'^('+MODS+r')(class|interface|object|enum\s+class|fun|val|var|typealias)\b',re.M)
    pos=[m.start() for m in decl_re.finditer(body) if body[:m.start()].count('{')==body[:m.start()].count('}')]
    pos.append(len(body))
    funs=[]
    for a,b in zip(pos,pos[1:]):
        d=body[a:b]
        m=decl_re.match(d)
        if m.group(2) in('fun','val','var'): funs.append(d)
        elif m.group(2)=='typealias': continue
        else:
            if 'private' in m.group(1): continue
            nm=re.match(r'\s*'+MODS+r'(?:class|interface|object|enum\s+class)\s+(\w+)',d).group(1)
            res[nm]=gen_class(d)
    if funs:
        kt=os.path.basename(path)[:-3]+'Kt'
        ms=gen_members('\n'.join(funs),static=True)
        res[kt]='public final class '+kt+' {\n'+'\n'.join(ms)+'\n}'
    for nm,code in res.items():
        d=os.path.join(OUT,pkg.replace('.','/')); os.makedirs(d,exist_ok=True)
        hdr=f'package {pkg};\n'+''.join(f'import {i};\n' for i in imps if not i.endswith('.*') and i.split('.')[-1][:1].isupper())+''.join(f'import {i};\n' for i in imps if i.endswith('.*'))
        hdr+='import androidx.lifecycle.*;\n'
        open(os.path.join(d,nm+'.java'),'w').write(hdr+code+'\n')
    return list(res)
if __name__=='__main__':
    for p in sys.argv[3:]:
        try: gen_file(p)
        except Exception as e: print('skipped', p, e, file=sys.stderr)
