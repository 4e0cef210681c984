// Stand-in for the wallet's Ethereum node (Infura) and the web services it reads, none of which can
// be reached here: one HTTP server on this machine that answers JSON-RPC POSTs from a ganache chain
// and computes from that chain the answers of the Etherscan-style history (txlist, tokentx),
// Ethplorer's getAddressInfo and the ETH Gas Station price; the CoinMarketCap-style ticker is the
// JSON file given with --ticker. At its start it compiles Token.sol with solc-js, deploys it from
// ganache's first account and prints the token's address.
//
//   node chain.js [--port 8545] [--ticker ticker.json]
const http = require('http');
const fs = require('fs');
const path = require('path');
const ganache = require('ganache');
const solc = require('solc');

const option = (name, fallback) => {
    const i = process.argv.indexOf('--' + name);
    return i > 0 ? process.argv[i + 1] : fallback;
};
const port = Number(option('port', 8545));
const tickerFile = option('ticker', path.join(__dirname, 'ticker.json'));

// Berlin is the last fork before London's base fee: web3j 3.3.1 signs legacy transactions without
// a chain id, at the gas price the app computes.
const provider = ganache.provider({
    chain: {hardfork: 'berlin'},
    wallet: {deterministic: true, totalAccounts: 5},
    miner: {defaultGasPrice: '0x3b9aca00'},
    logging: {quiet: true},
});
const rpc = (method, params = []) => provider.request({method, params});

const TRANSFER = '0xddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef';
const dec = (hex) => BigInt(hex).toString();
const word = (address) => '0x' + address.toLowerCase().replace(/^0x/, '').padStart(64, '0');
const call = (to, data) => rpc('eth_call', [{to, data}, 'latest']);
const text = (hex) => {
    const body = hex.replace(/^0x/, '');
    const length = Number(BigInt('0x' + body.slice(64, 128)));
    return Buffer.from(body.slice(128, 128 + length * 2), 'hex').toString('utf8');
};
const tokenInfo = async (address) => ({
    address,
    name: text(await call(address, '0x06fdde03')),
    symbol: text(await call(address, '0x95d89b41')),
    decimals: dec(await call(address, '0x313ce567')),
    totalSupply: dec(await call(address, '0x18160ddd')),
});
const balanceOf = async (token, owner) => BigInt(await call(token, '0x70a08231' + word(owner).slice(2)));

// The fields of an Etherscan history row that both lists share, for a transaction and its block.
async function row(tx, block, latest) {
    const receipt = await rpc('eth_getTransactionReceipt', [tx.hash]);
    return {
        blockNumber: dec(tx.blockNumber), timeStamp: dec(block.timestamp), hash: tx.hash,
        nonce: dec(tx.nonce), blockHash: tx.blockHash, transactionIndex: dec(tx.transactionIndex),
        from: tx.from, to: tx.to || '', value: dec(tx.value), gas: dec(tx.gas), gasPrice: dec(tx.gasPrice),
        isError: receipt.status === '0x1' ? '0' : '1', txreceipt_status: dec(receipt.status), input: tx.input,
        contractAddress: receipt.contractAddress || '', cumulativeGasUsed: dec(receipt.cumulativeGasUsed),
        gasUsed: dec(receipt.gasUsed), confirmations: String(latest - Number(tx.blockNumber) + 1),
    };
}

// Newest first, as the app asks with sort=desc; page and offset cut the list.
function page(rows, query) {
    rows.sort((a, b) => Number(b.blockNumber) - Number(a.blockNumber) || Number(b.transactionIndex) - Number(a.transactionIndex));
    if (query.get('sort') === 'asc') rows.reverse();
    const offset = Number(query.get('offset') || rows.length || 1), first = (Number(query.get('page') || 1) - 1) * offset;
    const result = rows.slice(first, first + offset);
    return {status: result.length ? '1' : '0', message: result.length ? 'OK' : 'No transactions found', result};
}

async function txlist(address) {
    address = address.toLowerCase();
    const latest = Number(await rpc('eth_blockNumber'));
    const rows = [];
    for (let n = 0; n <= latest; n++) {
        const block = await rpc('eth_getBlockByNumber', ['0x' + n.toString(16), true]);
        for (const tx of block.transactions) {
            if (tx.from.toLowerCase() === address || (tx.to || '').toLowerCase() === address) rows.push(await row(tx, block, latest));
        }
    }
    return rows;
}

const transfers = (filter) => rpc('eth_getLogs', [{fromBlock: '0x0', toBlock: 'latest', ...filter}]);

async function tokentx(contract, address) {
    const latest = Number(await rpc('eth_blockNumber'));
    const info = await tokenInfo(contract);
    const rows = [];
    for (const log of await transfers({address: contract, topics: [TRANSFER]})) {
        const from = '0x' + log.topics[1].slice(26), to = '0x' + log.topics[2].slice(26);
        if (address && from !== address.toLowerCase() && to !== address.toLowerCase()) continue;
        const tx = await rpc('eth_getTransactionByHash', [log.transactionHash]);
        const block = await rpc('eth_getBlockByNumber', [log.blockNumber, false]);
        rows.push({...await row(tx, block, latest), from, to, contractAddress: contract, value: dec(log.data),
            tokenName: info.name, tokenSymbol: info.symbol, tokenDecimal: info.decimals});
    }
    return rows;
}

// Every contract that has logged a Transfer to or from the address, with the balance it holds now.
async function addressInfo(address) {
    const contracts = new Set();
    for (const side of [[TRANSFER, word(address)], [TRANSFER, null, word(address)]]) {
        for (const log of await transfers({topics: side})) contracts.add(log.address.toLowerCase());
    }
    const tokens = [];
    for (const contract of contracts) {
        const balance = await balanceOf(contract, address);
        if (balance > 0n) tokens.push({tokenInfo: await tokenInfo(contract), balance: balance.toString()});
    }
    const wei = BigInt(await rpc('eth_getBalance', [address, 'latest']));
    return {address, ETH: {balance: Number(wei) / 1e18}, tokens};
}

async function answer(url) {
    const query = url.searchParams;
    if (url.pathname === '/api' && query.get('action') === 'txlist') return page(await txlist(query.get('address')), query);
    if (url.pathname === '/api' && query.get('action') === 'tokentx') return page(await tokentx(query.get('contractaddress'), query.get('address')), query);
    if (url.pathname.startsWith('/getAddressInfo/')) return addressInfo(url.pathname.split('/')[2]);
    // ETH Gas Station gives prices in tenths of a gwei
    if (url.pathname === '/json/ethgasAPI.json') {
        const tenths = Number(BigInt(await rpc('eth_gasPrice')) / 100000000n);
        return {average: tenths, fast: tenths * 2, safeLow: tenths};
    }
    if (url.pathname.startsWith('/v1/ticker')) {
        return JSON.parse(fs.readFileSync(tickerFile, 'utf8')).slice(0, Number(query.get('limit') || 100));
    }
    if (url.pathname.startsWith('/tx/')) return rpc('eth_getTransactionReceipt', [url.pathname.slice(4)]);
    return null;
}

async function jsonRpc(request) {
    try {
        return {jsonrpc: '2.0', id: request.id, result: await rpc(request.method, request.params || [])};
    } catch (e) {
        return {jsonrpc: '2.0', id: request.id, error: {code: e.code || -32000, message: e.message}};
    }
}

async function handle(req, res) {
    let body = '';
    for await (const chunk of req) body += chunk;
    let reply;
    try {
        if (req.method === 'POST') {
            const request = JSON.parse(body);
            reply = Array.isArray(request) ? await Promise.all(request.map(jsonRpc)) : await jsonRpc(request);
        } else {
            reply = await answer(new URL(req.url, 'http://localhost'));
        }
    } catch (e) {
        res.writeHead(500, {'Content-Type': 'application/json'});
        return res.end(JSON.stringify({error: e.message}));
    }
    res.writeHead(reply === null ? 404 : 200, {'Content-Type': 'application/json'});
    res.end(JSON.stringify(reply === null ? {error: 'not found'} : reply));
}

async function deployToken() {
    const source = fs.readFileSync(path.join(__dirname, 'Token.sol'), 'utf8');
    const output = JSON.parse(solc.compile(JSON.stringify({
        language: 'Solidity',
        sources: {'Token.sol': {content: source}},
        settings: {evmVersion: 'berlin', outputSelection: {'*': {'*': ['evm.bytecode.object']}}},
    })));
    const errors = (output.errors || []).filter((e) => e.severity === 'error');
    if (errors.length) throw new Error(errors.map((e) => e.formattedMessage).join('\n'));
    const [owner] = await rpc('eth_accounts');
    const hash = await rpc('eth_sendTransaction', [{from: owner, gas: '0x2dc6c0',
        data: '0x' + output.contracts['Token.sol'].Token.evm.bytecode.object}]);
    return (await rpc('eth_getTransactionReceipt', [hash])).contractAddress;
}

deployToken().then((token) => {
    http.createServer(handle).listen(port, '127.0.0.1', async () => {
        const [owner] = await rpc('eth_accounts');
        console.log(`chain stand-in on http://127.0.0.1:${port}`);
        console.log(`funded account ${owner} (unlocked; holds all of the token)`);
        console.log(`token ${token}`);
    });
}, (e) => {
    console.error(e);
    process.exit(1);
});
